package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.FetchOptions

/**
 * The load method of a bid loader: loads the bid's display wrapper for these fetch options.
 */
class FetchOptionsWrapper(private val fetchOptions: FetchOptions) : (Any) -> Unit {
    /**
     * The adapter must be a BidDisplayWrapper; anything else throws ClassCastException.
     */
    override fun invoke(adapter: Any) = (adapter as BidDisplayWrapper).load(fetchOptions)
}
