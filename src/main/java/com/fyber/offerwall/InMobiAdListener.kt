/*
 * Turns an InMobi banner's load callbacks into the fetch future's result and passes clicks on to
 * the cached banner.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.inmobi.ads.InMobiBanner

/**
 * Reports an InMobi banner's load into fetchFuture and its clicks to the cached ad.
 */
internal class InMobiAdListener(
    private val cachedAd: InMobiCachedBannerAd,
    private val fetchFuture: SettableFuture<DisplayableFetchResult>
) : InMobiBanner.Listener {
    override fun onAdLoadSucceeded(ad: InMobiBanner) {
        Logger.debug("InMobiCachedBannerAd - onLoad() triggered")
        // The fetch succeeds with the cached banner, not the InMobi banner passed in.
        fetchFuture.set(DisplayableFetchResult(cachedAd))
    }

    override fun onAdLoadFailed(ad: InMobiBanner, message: String) {
        Logger.debug("InMobiCachedBannerAd - onError() triggered - $message.")
        // Every load failure becomes NO_FILL, keeping InMobi's message.
        fetchFuture.set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, message)))
    }

    /**
     * Clicks go to the cached ad's own click handling.
     */
    override fun onAdClicked(ad: InMobiBanner) = cachedAd.onClick()
}
