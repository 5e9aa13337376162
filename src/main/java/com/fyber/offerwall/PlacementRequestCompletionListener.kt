/*
 * Bridges a placement request's future to display: a result starts the show through the display
 * manager with the request's start time, and a missing result sends its error, or a built one, to
 * the error action.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult

/**
 * Starts the show of a completed placement request; a failed request goes to the error action.
 */
internal class PlacementRequestCompletionListener(
    @Suppress("UNUSED_PARAMETER") placementRequest: SettableFuture<PlacementRequestResult>,
    private val onErrorAction: (Throwable) -> Unit,
    private val displayManager: DisplayManager,
    private val placementId: Int,
    private val startTime: Long,
    private val onDisplayResultAction: (DisplayResult, PlacementShow, AdDisplay) -> Unit
) : SettableFuture.Listener<PlacementRequestResult> {
    override fun onComplete(result: PlacementRequestResult?, error: Throwable?) {
        if (result != null) {
            displayManager.startShow(result, startTime, null, onDisplayResultAction)
        } else {
            // A null error still fails, naming the placement: placement 12 gives "No result for
            // placement 12".
            onErrorAction(error ?: IllegalStateException("No result for placement $placementId"))
        }
    }
}
