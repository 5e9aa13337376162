/*
 * Loads a marketplace banner through the bridge from an auction response and, when shown, sends
 * itself as a banner result if loaded or NOT_READY if not.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.marketplace.fairbid.bridge.MarketplaceBannerAd
import com.fyber.marketplace.fairbid.bridge.MarketplaceBridge
import org.json.JSONObject

/**
 * A marketplace banner; once loaded, showing it hands itself to the display as the banner.
 */
class CachedBannerAd(
    private val placementId: String,
    private val marketplaceBridge: MarketplaceBridge,
    private val adDisplay: AdDisplay
) : CachedAdBase(), DisplayResult.BannerWrapper {

    /**
     * Non-null means loaded; isAvailable reads it.
     */
    var marketplaceBannerAd: MarketplaceBannerAd? = null

    override val isAvailable: Boolean
        get() = marketplaceBannerAd != null

    /**
     * The response body and headers go to the bridge with a listener holding this ad and the fetch
     * future.
     */
    override fun load(
        fetchResult: SettableFuture<DisplayableFetchResult>,
        auctionResponseBody: JSONObject,
        headers: Map<String, String>
    ) = marketplaceBridge.loadBannerAd(
        placementId, auctionResponseBody, headers, MarketplaceBannerLoadListener(this, fetchResult)
    )

    override fun show(): AdDisplay {
        // Before loading, a show still returns the display, with NOT_READY on its stream.
        adDisplay.displayEventStream.sendEvent(if (isAvailable) DisplayResult(this) else DisplayResult.NOT_READY)
        return adDisplay
    }
}
