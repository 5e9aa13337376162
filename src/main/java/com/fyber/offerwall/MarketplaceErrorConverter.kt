/*
 * Maps marketplace load errors to request failures.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError.ErrorType

object MarketplaceErrorConverter {
    /**
     * One to one by error type, e.g. TIMEOUT gives TIMEOUT; the when must cover every ErrorType.
     */
    fun toRequestFailure(error: MarketplaceAdLoadError) = when (error.errorType) {
        ErrorType.NO_FILL -> RequestFailure.NO_FILL
        ErrorType.NETWORK_ERROR -> RequestFailure.NETWORK_ERROR
        ErrorType.TIMEOUT -> RequestFailure.TIMEOUT
        ErrorType.UNKNOWN -> RequestFailure.UNKNOWN
    }
}
