/*
 * Builds a list of cards for several Google components, each showing version, first install date
 * and last update date read from the package manager. onCreate loads the banner, then calls
 * showinfo once per component, so cards are added under root in that order.
 */
package ixsaza.cu.psupdate

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater

import com.blankj.utilcode.util.Utils

import kotlinx.android.synthetic.main.activity_details.*
import kotlinx.android.synthetic.main.item.view.*

import org.joda.time.DateTime

class DetailActivity:AppCompatActivity() {
    /**
     * This runs when the activity is constructed and uses the app registered by Utils.init in
     * App.onCreate, which runs before any activity.
     */
    val pm = Utils.getApp().packageManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        ExtraAdsManager.loadBanner(adView2)
        var title = getString(R.string.notification_title_services)
        var pkg = getString(R.string.details_package_play_services)
        showinfo(title, pkg)
        title = getString(R.string.notification_title_store)
        pkg = getString(R.string.details_package_play_store)
        showinfo(title, pkg)
        title = getString(R.string.notification_title_instant_apps)
        pkg = getString(R.string.details_package_instant_apps)
        showinfo(title, pkg)
        title = getString(R.string.details_title_account_manager)
        pkg = getString(R.string.details_package_account_manager)
        showinfo(title, pkg)
    }

    private fun showinfo(title:String,pkg:String) {
        try {
            // This throws when pkg is not installed, and the catch only logs it, so that component
            // gets no card.
            val info = pm.getPackageInfo(pkg, 0)
            val appView = LayoutInflater.from(this).inflate(R.layout.item,null)
            appView.status.text = title
            // Both timestamps are epoch milliseconds formatted as day, full month name and year,
            // for example 05 March 2019.
            appView.info.text = getString(R.string.info,info.versionName, DateTime(info.firstInstallTime).toString("dd MMMM yyyy"), DateTime(info.lastUpdateTime).toString("dd MMMM yyyy"))
            root.addView(appView)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
