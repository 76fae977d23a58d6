// Small working replacement of leoperez.com.extras: asks the user to rate the app on its store page
// until the answer is yes.
package leoperez.com.extras

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

object ExtrasUtil {
    fun rathisApp(activity: Activity) {
        val prefs = activity.getSharedPreferences("extras", Context.MODE_PRIVATE)
        if (prefs.getBoolean("rated", false)) return
        AlertDialog.Builder(activity)
            .setMessage("Rate this app?")
            .setPositiveButton("Yes") { _, _ ->
                prefs.edit().putBoolean("rated", true).apply()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setNegativeButton("No", null)
            .show()
    }
}
