/*
 * Adapts Unity Ads BannerView events to a fetch in progress. Load success completes the
 * SettableFuture with the cached banner. A load failure completes it with a FetchFailure whose
 * status comes from the Unity error code and whose message comes from the error info. Clicks are
 * pushed to the cached ad's click stream, and leaving the application is only logged.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView

internal class UnityAdsBannerListener(
    private val fetchResult: SettableFuture<DisplayableFetchResult>,
    private val cachedAd: UnityAdsBannerCachedAd
) : BannerView.Listener() {

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        // Internal and render errors count as INTERNAL and no fill as NO_FILL. Every other code,
        // including a null one, is UNKNOWN.
        val status = when (errorInfo.errorCode) {
            BannerErrorCode.INTERNAL_ERROR, BannerErrorCode.RENDER_ERROR -> RequestFailure.INTERNAL
            BannerErrorCode.NO_FILL -> RequestFailure.NO_FILL
            else -> RequestFailure.UNKNOWN
        }
        // The future is completed before logging, so waiters are released even if the log step is
        // slow.
        fetchResult.set(DisplayableFetchResult(FetchFailure(status, errorInfo.errorMessage)))
        Logger.debug("UnityAdsBannerCachedAd - onFetchError() triggered with message \"${errorInfo.errorMessage}\"")
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        Logger.debug("UnityAdsBannerCachedAd - onClick() triggered")
        // Each click emits true on the click stream of the cached ad's display.
        cachedAd.adDisplay.clickEventStream.sendEvent(true)
    }

    override fun onBannerLoaded(bannerAdView: BannerView) {
        // The cached ad wrapper, not the BannerView argument, is what the fetch yields.
        fetchResult.set(DisplayableFetchResult(cachedAd))
        Logger.debug("UnityAdsBannerCachedAd - onLoad() triggered")
    }


    /**
     * The view parameter is nullable here, so a missing view logs "null" as the placement ID.
     */
    override fun onBannerLeftApplication(view: BannerView?) {
        Logger.debug("UnityAdsBannerListener - onBannerLeftApplication -> ${view?.placementId}")
    }

}
