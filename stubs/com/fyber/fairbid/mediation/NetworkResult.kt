// Stand-in for the ad SDK's network result: a network's fetch for a placement, with its adapter.
package com.fyber.fairbid.mediation

import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.mediation.display.NetworkModel

class NetworkResult(val networkModel: NetworkModel, val networkAdapter: NetworkAdapter?, val fetchResult: DisplayableFetchResult?) {
    val pricingValue: Double
        get() = networkModel.pricingValue

    @Volatile
    var showTimestamp = -1L
        private set

    fun show(timestamp: Long) {
        showTimestamp = timestamp
    }
}
