package com.fyber.offerwall

/**
 * Loads an ad for a bid whose price comes as an encoded price point.
 */
interface PricePointLoader {
    /**
     * Both strings are passed on as given; nothing here decodes or checks them.
     */
    fun loadWithPricePoint(bidInfo: String, encodedPricePoint: String)
}
