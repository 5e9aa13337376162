/*
 * Turns myTarget banner view callbacks into the outcome of a pending fetch. On load, the
 * SettableFuture is completed with the cached banner. On a no-ad callback, the view is destroyed
 * and a NO_FILL failure is set. Clicks feed the banner's click stream, and a show event is only
 * logged.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError

class MyTargetCachedBannerAdListener(
    private val bannerAd : MyTargetCachedBannerAd,
    private val fetchResult : SettableFuture<DisplayableFetchResult>
) : MyTargetView.MyTargetViewListener {

    override fun onClick(banner: MyTargetView) {
        Logger.debug("MyTargetCachedBannerAd - onClick() triggered")
        bannerAd.adDisplay.clickEventStream.sendEvent(true)
    }

    override fun onLoad(banner: MyTargetView) {
        Logger.debug("MyTargetCachedBannerAd - onLoad() triggered")
        fetchResult.set(DisplayableFetchResult(bannerAd))
    }

    override fun onNoAd(error: IAdLoadingError, banner : MyTargetView) {
        Logger.debug("MyTargetCachedBannerAd - onError() triggered - ${error.message}.")
        // Reading the Lazy's value builds the view if it was never built, and then the view is
        // destroyed.
        bannerAd.adViewLazy.value.destroy()
        // Every loading error is reported as NO_FILL whatever its cause, with the SDK message
        // attached.
        fetchResult.set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, error.message)))
    }

    override fun onShow(banner: MyTargetView) {
        Logger.debug("MyTargetCachedBannerAd - onImpression() triggered")

    }
}
