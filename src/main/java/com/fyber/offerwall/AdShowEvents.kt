/*
 * Holds the lifecycle event stream and builds show events: one carrying only a failed result, one
 * carrying a started show's display.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.EventStream
import com.fyber.fairbid.internal.Constants

/**
 * The stream of ad lifecycle events; ShowLifecycleEvent builds its show events.
 */
internal class AdShowEvents {
    val events = EventStream<AdLifecycleEvent>()

    @Suppress("FunctionName")
    companion object {
        // Without a show, this event's impressionData has null source and instance and a payout of
        // 0.0.
        fun ShowLifecycleEvent(placementId: Int, result: DisplayResult, adType: Constants.AdType) =
            AdLifecycleEvent.ShowLifecycleEvent(placementId, adType, null, result, null)

        fun ShowLifecycleEvent(placementShow: PlacementShow, display: AdDisplay) =
            AdLifecycleEvent.ShowLifecycleEvent(placementShow.placementId, placementShow.adType, display, null, placementShow)
    }
}
