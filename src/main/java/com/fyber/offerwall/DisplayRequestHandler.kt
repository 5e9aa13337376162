/*
 * Contract for requesting an ad to display for a mediation request.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.request.MediationRequest

internal interface DisplayRequestHandler {
    /**
     * Callers supply handlers for a display result with its show and display, for an error, and
     * for a banner auto-request.
     */
    fun requestAd(
        mediationRequest: MediationRequest,
        onDisplayResultAction: (DisplayResult, PlacementShow, AdDisplay) -> Unit,
        onErrorAction: (Throwable) -> Unit,
        autoRequestBannerAction: (ActivityProvider, MediationRequest) -> Unit
    )
}
