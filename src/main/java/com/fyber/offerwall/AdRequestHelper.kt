/*
 * Wraps ad unit creation in one helper that hands the existing unit, the fallback ad type and the
 * request's placement id to an AdUnitFactory.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.request.MediationRequest

internal object AdRequestHelper {
    fun createAdUnit(
        adType: Constants.AdType,
        placementId: String,
        request: MediationRequest,
        adUnitFactory: AdUnitFactory,
        adUnit: AdUnit?,
        fallbackAdType: Constants.AdType): AdUnit {
        return adUnitFactory.create(adUnit,
            fallbackAdType,
            request.placementId
        )
    }
}
