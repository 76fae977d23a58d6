// Stand-in for OneSignal 3 (com.onesignal): no push server here, so init() starts nothing.
package com.onesignal

import android.content.Context

object OneSignal {
    fun startInit(context: Context) = Builder()

    class Builder {
        fun init() {}
    }
}
