/*
 * Reports whether Google Play Services is installed and enabled, with its version and install
 * dates. Every button handler sends its navigation through ExtraAdsManager.showInterstitial, as
 * the action to run after the ad closes or at once when no ad is shown.
 */
package ixsaza.cu.psupdate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.customtabs.CustomTabsIntent
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.AdSize

import kotlinx.android.synthetic.main.activity_main.*

import leoperez.com.extras.ExtrasUtil

import org.joda.time.DateTime

class MainActivity : AppCompatActivity() {
    /**
     * Holds the version name that the long-press handler copies, and stays empty when the package
     * lookup fails.
     */
    var clip: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ExtrasUtil.rathisApp(this)

            // If the package is missing, getPackageInfo throws and everything below, including the
            // banner, is skipped; the error is only logged.
            try{
                val pi = Utils.getApp().packageManager.getPackageInfo(getString(R.string.details_package_play_services), 0)

                // The icon is replaced only for an enabled package, so a disabled one shows the
                // invalid status with the default icon.
                if (pi.applicationInfo.enabled){
                    status.text = getString(R.string.status_success)
                    icon.setImageResource(R.drawable.play_services)
                }else{
                    status.text = getString(R.string.status_invalid)
                }

                clip = pi.versionName
                info.text = getString(R.string.info, pi.versionName, DateTime(pi.firstInstallTime).toString("dd MMMM yyyy").capitalize(), DateTime(pi.lastUpdateTime).toString("dd MMMM yyyy").capitalize())
                // Returning true marks the long press as handled.
                info_container.setOnLongClickListener{
                    val clipManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipManager.primaryClip = ClipData.newPlainText("clipboard", clip)
                    ToastUtils.showLong(getString(R.string.copy_version))
                     true
                }

                adView.setAdSize(AdSize.SMART_BANNER)
                ExtraAdsManager.loadBanner(adView)
                AppUtils.getAppInfo()

            }catch (e:Exception){
                LogUtils.e(e)
            }

    }

    /**
     * The View parameter is unused and only matches the onClick handler signature. The intent
     * opens the system settings page for the Play Services package.
     */
    fun openAppInfo(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:com.google.android.gms")
        startActivity(intent)
    }

    fun openApkMirror(v: View) {
        // The launch is wrapped in a local function so that showInterstitial can defer it until
        // the ad closes, or run it at once.
        fun url(){
            CustomTabsIntent.Builder().build().launchUrl(this@MainActivity, Uri.parse("https://www.apkmirror.com/apk/google-inc/google-play-services/"))
        }
        ExtraAdsManager.showInterstitial{ url() }

    }

    fun openNotes(v: View) {
        fun url(){
            CustomTabsIntent.Builder().build().launchUrl(this@MainActivity, Uri.parse("https://developers.google.com/android/guides/releases"))
        }
        ExtraAdsManager.showInterstitial{ url() }
    }

    fun openPlayStore(v: View) {
        fun url(){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"))
            startActivity(intent)
        }
        ExtraAdsManager.showInterstitial{ url()}
    }

    fun openDetailsActivity(v: View){
        // The details screen opens only after the interstitial closes, or at once when none is
        // shown.
        ExtraAdsManager.showInterstitial{ startActivity(Intent(this@MainActivity,DetailActivity::class.java)) }
    }

}
