package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.internal.ActivityProvider

/**
 * Registered when the wall opens over the foreground activity: the foreground activity destroyed
 * next is the wall, so its destruction is the wall's close.
 */
class OfferWallShowListener(
    private val placementId: String,
    private val offerWall: OfferWallAdapter,
    private val activityProvider: ActivityProvider
) : (Activity) -> Unit {
    /**
     * Any destroyed activity passed here counts as the wall; reporter learns of the close before
     * the listener.
     */
    override fun invoke(activity: Activity) {
        offerWall.reporter.reportClose(offerWall.adType, offerWall.format, placementId)
        offerWall.listenerRef.get().onClose(placementId)
    }
}
