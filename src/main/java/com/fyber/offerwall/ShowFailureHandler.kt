package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.NetworkResult

/**
 * Shows the fallback found after the request winner failed and binds its display; without a
 * fallback the failed display is bound, so that its failure reaches the show's listeners.
 */
internal class ShowFailureHandler(
    private val placementShow: PlacementShow,
    private val onWillShow: () -> Unit,
    private val failedDisplay: AdDisplay
) : (NetworkResult?) -> Unit {
    override fun invoke(fallback: NetworkResult?) {
        // The failed display is also bound when the fallback gives no display, so something is
        // always bound.
        placementShow.bindDisplay(fallback?.let { placementShow.showOnNetwork(it, onWillShow) } ?: failedDisplay)
    }
}
