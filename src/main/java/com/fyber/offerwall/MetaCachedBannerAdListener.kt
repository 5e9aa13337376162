/*
 * Bridges Meta banner callbacks to a pending fetch. A load completes the shared SettableFuture
 * with the banner, and an error completes it with a mapped failure. Clicks are forwarded to the
 * banner's click stream, and impressions are only logged.
 */
package com.fyber.offerwall

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.sdk.mediation.adapter.meta.MetaAdapter

class MetaCachedBannerAdListener(
    private val bannerAd : MetaBannerAd,
    private val fetchResult : SettableFuture<DisplayableFetchResult>)
    : AdListener
{
    override fun onAdClicked(ad : Ad) {
        Logger.debug("MetaCachedBannerAd - onClick() triggered")
        bannerAd.adDisplay.clickEventStream.sendEvent(true)
    }

    override fun onLoggingImpression(ad : Ad) {
        Logger.debug("MetaCachedBannerAd - onImpression() triggered")
    }

    override fun onAdLoaded(ad : Ad) {
        Logger.debug("MetaCachedBannerAd - onLoad() triggered")
        // A successful fetch carries the banner object itself, not a copy of the view.
        fetchResult.set(DisplayableFetchResult(bannerAd))
    }

    override fun onError(ad : Ad, adError : AdError) {
        Logger.debug("MetaCachedBannerAd - onError() triggered - ${adError.errorCode} - ${adError.errorMessage}.")
        // The failed view is destroyed before the fetch is reported as failed.
        bannerAd.adView.destroy()
        // MetaAdapter converts the Meta error to a RequestFailure, and the error message is kept
        // alongside it.
        fetchResult.set(DisplayableFetchResult(FetchFailure(MetaAdapter.toRequestFailure(adError), adError.errorMessage)))
    }
}
