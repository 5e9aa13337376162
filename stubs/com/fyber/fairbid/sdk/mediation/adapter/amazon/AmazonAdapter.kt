// Stand-in for the ad SDK's price-point bidding adapter: the price of each encoded price point it was given.
package com.fyber.fairbid.sdk.mediation.adapter.amazon

class AmazonAdapter {
    val pricePoints = HashMap<String, Double>()
}
