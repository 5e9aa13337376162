package com.fyber.offerwall

import com.fyber.fairbid.sdk.mediation.adapter.amazon.AmazonAdapter

/**
 * Looks up the price for an encoded price point, or -1.0 when it is unknown.
 */
class AmazonPricePointFunction(private val amazonAdapter: AmazonAdapter) : (String) -> Double {
    /**
     * Unknown keys yield -1.0 rather than null.
     */
    override fun invoke(encodedPricePoint: String): Double = amazonAdapter.pricePoints[encodedPricePoint]
            ?: -1.0
}
