/*
 * Initialises the utility library, push notifications and the shared ad manager with the
 * interstitial unit id at process startup.
 */
package ixsaza.cu.psupdate

import android.app.Application

import com.blankj.utilcode.util.Utils
import com.onesignal.OneSignal

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        OneSignal.startInit(this).init()
        ExtraAdsManager.initManager(this, getString(R.string.interstitial_ad_unit_id))
    }
}
