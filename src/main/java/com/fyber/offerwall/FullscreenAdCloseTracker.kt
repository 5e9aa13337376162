/*
 * Records, per ad type, the clock time of the latest fullscreen close.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Utils
import java.util.concurrent.ConcurrentHashMap

/** When a fullscreen ad of each type was last closed. */
internal class FullscreenAdCloseTracker(private val clockHelper: Utils.ClockHelper) {
    private val closedAt = ConcurrentHashMap<Constants.AdType, Long>()

    fun onClosed(adType: Constants.AdType) {
        // A later close overwrites the earlier time.
        closedAt[adType] = clockHelper.currentTimeMillis()
    }

    /**
     * Null until that ad type has closed once.
     */
    fun lastClosedAt(adType: Constants.AdType): Long? = closedAt[adType]
}
