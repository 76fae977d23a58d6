/*
 * Keeps one shared interstitial and a banner loader for the whole process. initManager must run
 * first, because showInterstitial reads app, interstitialAd and request, which it sets.
 * showInterstitial stores the caller's action in onClose, then either shows the ad and lets
 * onAdClosed run the action, or runs the action at once.
 */
package ixsaza.cu.psupdate

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import java.util.concurrent.atomic.AtomicReference

import org.joda.time.DateTime
import org.joda.time.Seconds

class ExtraAdsManager {
    companion object {
        val app = AtomicReference<Application>()
        val interstitial_admob = AtomicReference<String>()
        lateinit var interstitialAd:InterstitialAd
        lateinit var request:AdRequest
        /**
         * This holds the action from the latest showInterstitial call, which onAdClosed runs after
         * the ad is dismissed.
         */
        lateinit var onClose:() -> Unit

        fun initManager(app:Application, interstitial_admob:String){
            this.app.set(app)
            this.interstitial_admob.set(interstitial_admob)

            MobileAds.initialize(app,"ca-app-pub-0000000000000000~0000000000")
            interstitialAd = InterstitialAd(this.app.get())
            interstitialAd.adUnitId = interstitial_admob
            request = AdRequest.Builder().build()

            interstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    Log.d("Ads", "Ads close")
                    // The next ad is requested before the action runs, so a later showInterstitial
                    // can find one loaded.
                    interstitialAd.loadAd(request)
                    onClose()
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    // Clearing the pending action means that when the user left the app through
                    // the ad, closing the ad later does nothing.
                    onClose = {}
                    Log.d("Ads", "Ads left application")
                }
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.d("admob", "Admob Interistial loaded")
                }
            }
            interstitialAd.loadAd(request)

        }

        fun showInterstitial(action_close:() -> Unit) {
            onClose = action_close

            // Key d in the file PF holds the epoch millis of the last attempt, and getLong returns
            // 0 when it was never written.
            val spf = app.get().getSharedPreferences("PF", Context.MODE_PRIVATE)
            val lastTime = spf.getLong("d",0)
            if (lastTime.toInt() == 0) {
                // The time is saved before the isLoaded check, so an attempt with no ready ad
                // still starts the 60-second window.
                spf.edit().putLong("d", DateTime().millis).commit()
                if (interstitialAd.isLoaded) {
                    Log.d("AdMob", "Admob Interistial showed")
                    interstitialAd.show()
                } else{
                    interstitialAd.loadAd(request)
                    action_close()
                }
            } else{
                // The interstitial is shown at most once every 60 seconds
                val seconds = Seconds.secondsBetween(DateTime(lastTime), DateTime()).seconds
                // For example, an attempt 45 seconds after the last one runs action_close at once
                // with no ad. At 75 seconds the new time is recorded and the ad is shown if
                // loaded.
                if (seconds >= 60){
                    spf.edit().putLong("d",DateTime().millis).commit()
                    if (interstitialAd.isLoaded) {
                        Log.d("AdMob", "Admob Interistial showed")
                        interstitialAd.show()
                    } else{
                        interstitialAd.loadAd(request)
                        action_close()
                    }
                }else action_close()
            }
        }

        fun loadBanner(banner: AdView) {
            // The listener shows the banner on load and sets it to GONE on failure, so it takes up
            // no layout space.
            banner.loadAd(AdRequest.Builder().build())
            banner.adListener = object : AdListener(){
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    banner.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    banner.visibility = View.GONE
                }
            }
        }
    }
}
