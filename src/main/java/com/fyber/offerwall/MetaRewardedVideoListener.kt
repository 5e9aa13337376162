/*
 * Bridges Meta rewarded video callbacks into a fetch future and the cached ad's AdDisplay. A load
 * or an error completes the fetch future: success carries the cached ad and an error carries a
 * FetchFailure. Clicks and impressions are sent on the display's event streams. Completion and
 * close settle the reward listener, and close then sets the close listener.
 */
package com.fyber.offerwall

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.sdk.mediation.adapter.meta.MetaAdapter

class MetaRewardedVideoListener(
        private val rewardedVideoAd: CachedRewardedVideoAd,
        private val fetchResult: SettableFuture<DisplayableFetchResult>) : RewardedVideoAdListener {

    override fun onAdLoaded(ad: Ad) {
        Logger.debug("MetaCachedRewardedVideoAd - onLoad() triggered")
        fetchResult.set(DisplayableFetchResult(rewardedVideoAd))
    }

    override fun onAdClicked(ad: Ad) {
        Logger.debug("MetaCachedRewardedVideoAd - onClick() triggered")
        rewardedVideoAd.adDisplay.clickEventStream.sendEvent(true)
    }

    override fun onLoggingImpression(ad: Ad) {
        Logger.debug("MetaCachedRewardedVideoAd - onImpression() triggered")
        // A logged impression counts as a successful display.
        rewardedVideoAd.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)
    }

    override fun onError(ad: Ad, error: AdError) {
        Logger.debug("MetaCachedRewardedVideoAd - onError() triggered - ${error.errorCode} - ${error.errorMessage}.")
        // The Meta ad is destroyed before the failure is reported.
        rewardedVideoAd.ad.destroy()
        fetchResult.set(DisplayableFetchResult(FetchFailure(MetaAdapter.toRequestFailure(error),
                error.errorMessage)))
    }

    override fun onRewardedVideoClosed() {
        Logger.debug("MetaCachedRewardedVideoAd - onClose() triggered")
        // If onRewardedVideoCompleted already set the reward to true, this check keeps it. A close
        // without completion records false, so the reward is settled before the close listener
        // fires.
        if (!rewardedVideoAd.adDisplay.rewardListener.isDone) {
            rewardedVideoAd.adDisplay.rewardListener.set(false)
        }

        rewardedVideoAd.ad.destroy()

        // Close is signalled last, after the ad is destroyed.
        rewardedVideoAd.adDisplay.closeListener.set(true)
    }

    override fun onRewardedVideoCompleted() {
        Logger.debug("MetaCachedRewardedVideoAd - onCompletion() triggered")
        // Completion grants the reward without waiting for close.
        rewardedVideoAd.adDisplay.rewardListener.set(true)
    }
}
