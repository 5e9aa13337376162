// Stand-in for the ad SDK's impression data: what a network reports of a shown or loaded ad.
package com.fyber.fairbid.ads

class ImpressionData(
    val creativeId: String? = null,
    val demandSource: String? = null,
    val networkInstanceId: String? = null,
    val netPayout: Double = 0.0,
    val renderingSdk: String? = null,
    val advertiserDomain: String? = null
)
