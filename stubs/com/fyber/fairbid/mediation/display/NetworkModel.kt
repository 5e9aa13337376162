// Stand-in for the ad SDK's network model: one network instance of a placement.
package com.fyber.fairbid.mediation.display

import com.fyber.fairbid.internal.Constants
import com.fyber.offerwall.DisplayOrigin

@Suppress("UNUSED_PARAMETER")
class NetworkModel(
    val name: String,
    val networkId: Int,
    val adType: Constants.AdType,
    instanceType: Int,
    val adUnitId: Int,
    placementName: String,
    trackingUrls: List<String>,
    data: Map<String, Any>,
    floor: Double,
    val pricingValue: Double,
    minPrice: Double,
    maxPrice: Double,
    origin: DisplayOrigin,
    priority: Int
) {
    val instanceId: String
        get() = networkId.toString()
}
