// Stand-in for the ad SDK's activity provider; by default it knows no activity.
package com.fyber.fairbid.internal

import android.app.Activity

interface ActivityProvider {
    val foregroundActivity: Activity?
        get() = null

    fun waitForResumedActivity(listener: (Activity) -> Unit) {}

    fun registerForegroundActivityDestroyedListener(listener: (Activity) -> Unit) {}
}
