/*
 * Relays a marketplace interstitial's show, click and close to its cached ad's display.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdShowListener

internal class MarketplaceShowListener(private val cachedAd: MarketplaceCachedInterstitialAd) : MarketplaceAdShowListener {

    override fun onShow() = cachedAd.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)

    override fun onClick() = cachedAd.adDisplay.clickEventStream.sendEvent(true)

    override fun onClose() {
        // Close completes the close listener rather than sending on a stream.
        cachedAd.adDisplay.closeListener.set(true)
    }
}
