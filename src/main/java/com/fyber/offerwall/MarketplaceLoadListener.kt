/*
 * Completes a marketplace interstitial's fetch future: with the cached ad once loaded, or with a
 * failure carrying the converted reason and message.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadListener
import com.fyber.marketplace.fairbid.bridge.MarketplaceBridgeAd
import com.fyber.marketplace.fairbid.bridge.MarketplaceInterstitialAd

/**
 * Completes an interstitial's fetch result with the loaded ad or the converted failure.
 */
internal class MarketplaceLoadListener(
    private val cachedAd: MarketplaceCachedInterstitialAd,
    private val result: SettableFuture<DisplayableFetchResult>
) : MarketplaceAdLoadListener {

    override fun onAdLoaded(ad: MarketplaceBridgeAd) {
        // Stored before the future completes so the result's ad is ready to show; any ad other
        // than an interstitial throws here.
        cachedAd.marketplaceAd = ad as MarketplaceInterstitialAd
        result.set(DisplayableFetchResult(cachedAd))
    }

    override fun onAdLoadFailed(error: MarketplaceAdLoadError) {
        // E.g. NETWORK_ERROR becomes RequestFailure.NETWORK_ERROR with the marketplace's message.
        result.set(DisplayableFetchResult(FetchFailure(MarketplaceErrorConverter.toRequestFailure(error), error.errorMessage)))
    }
}
