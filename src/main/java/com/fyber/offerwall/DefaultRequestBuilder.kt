package com.fyber.offerwall

/**
 * Builds the ad request that goes with a bid to the APS API.
 */
object DefaultRequestBuilder {
    /**
     * No change is made, so the APS API gets the request as given.
     */
    fun build(request: String): String = request
}
