/*
 * Completes a fetch future for a Fyber Marketplace banner. On load, it stores the loaded banner in
 * the cached banner ad and completes the future with that ad. On failure, it logs the error and
 * completes the future with a fetch failure.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.marketplace.fairbid.bridge.MarketplaceAdLoadError
import com.fyber.marketplace.fairbid.bridge.MarketplaceBannerAd
import com.fyber.marketplace.fairbid.bridge.MarketplaceBannerListener
import com.fyber.marketplace.fairbid.bridge.MarketplaceBridgeAd

class MarketplaceBannerLoadListener(
    private val cachedBannerAd: CachedBannerAd,
    private val result: SettableFuture<DisplayableFetchResult>
) : MarketplaceBannerListener {

    override fun onAdLoadFailed(error: MarketplaceAdLoadError) {
        Logger.error("MarketplaceBannerLoadListener - Failed to load Banner Ad from Fyber Marketplace. Error: $error")
        // The bridge error is converted to a RequestFailure, and the error message travels with it
        // inside the FetchFailure.
        val requestFailure = MarketplaceErrorConverter.toRequestFailure(error)
        result.set(DisplayableFetchResult(FetchFailure(requestFailure, error.errorMessage)))
    }

    override fun onAdLoaded(ad: MarketplaceBridgeAd) {
        val bannerAd = ad as MarketplaceBannerAd
        // The banner is stored before the future is set, so anyone reading the result finds
        // marketplaceBannerAd already filled.
        cachedBannerAd.marketplaceBannerAd = bannerAd
        result.set(DisplayableFetchResult(cachedBannerAd))
    }
}
