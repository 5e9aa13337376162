// Stand-in for the static-API ad SDK's entry point: keeps its configuration and reports its start.
package com.fyber

import android.app.Activity

class FairBid private constructor(val appId: String) {

    interface StartListener {
        fun onStarted()

        fun onStartFailed(error: String)
    }

    var listener: StartListener? = null
        private set
    var autoRequesting = true
        private set
    var logs = false
        private set
    var advertisingId = true
        private set
    var child = false
        private set

    fun disableAutoRequesting() = apply { autoRequesting = false }

    fun withFairBidListener(listener: StartListener) = apply { this.listener = listener }

    fun enableLogs() = apply { logs = true }

    fun disableAdvertisingId() = apply { advertisingId = false }

    fun setUserAChild(isChild: Boolean) = apply { child = isChild }

    /** Reports to the listener: started, unless the app id is empty. */
    fun start(activity: Activity) {
        lastStarted = this
        if (appId.isEmpty()) {
            listener?.onStartFailed("Empty app id")
        } else {
            started = true
            listener?.onStarted()
        }
    }

    companion object {
        private var started = false

        /** The configuration started last. */
        var lastStarted: FairBid? = null
            private set

        fun configureForAppId(appId: String) = FairBid(appId)

        fun hasStarted() = started
    }
}
