// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad network is reachable here.
// Loads succeed later on the main thread; a shown interstitial is closed by the user.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest {
    class Builder { fun build() = AdRequest() }
}

enum class AdSize { SMART_BANNER }

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdLeftApplication() {}
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

private fun later(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener = AdListener()
    fun setAdSize(adSize: AdSize) {}
    fun loadAd(request: AdRequest) = later { adListener.onAdLoaded() }
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false
        private set
    fun loadAd(request: AdRequest) = later {
        isLoaded = true
        adListener.onAdLoaded()
    }
    fun show() {
        isLoaded = false
        later { adListener.onAdClosed() }
    }
}
