package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.request.MediationRequest

internal object AnalyticsEventOutlines {
    /** Attaches the request's placement to the event; value, named by expression, must be set. */
    fun attachRequest(
        value: Any?,
        expression: String,
        request: MediationRequest,
        reporter: AdUnitFactory,
        event: AdUnitFactory.Event,
        adType: Constants.AdType
    ): AdUnitFactory.Event {
        checkNotNull(value) { "$expression must not be null" }
        return reporter.attachPlacement(event, adType, request.placementId)
    }
}
