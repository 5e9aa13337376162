/*
 * Bridges myTarget rewarded ad callbacks into a fetch future and the cached ad's AdDisplay. A load
 * completes the future with the cached ad, and no ad completes it with a failure. Display and
 * click events go to the display's event streams. A reward sets the reward listener to true, and
 * dismissal settles the reward, destroys the ad and then sets the close listener.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.models.IAdLoadingError

class MyTargetRewardedAdListener(private val rewardedAd: CachedRewardedAd,
                                 private val fetchResult: SettableFuture<DisplayableFetchResult>) :
        RewardedAd.RewardedAdListener {
    override fun onLoad(ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onLoad() triggered")
        fetchResult.set(DisplayableFetchResult(rewardedAd))
    }

    override fun onNoAd(error: IAdLoadingError, ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onError() triggered - ${error.message}.")
        // Any loading error is reported as NO_FILL, whatever the error says; only its message is
        // kept.
        rewardedAd.getAd().destroy()
        fetchResult.set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, error.message)))
    }

    override fun onReward(reward: Reward, ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onCompletion() triggered with reward type ${reward.type}")
        // The reward type is only logged, so every reward type grants the reward.
        rewardedAd.adDisplay.rewardListener.set(true)
    }

    override fun onDismiss(ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onClose() triggered")
        // A dismissal without an earlier onReward records false, while a reward already set to
        // true is kept.
        if (!rewardedAd.adDisplay.rewardListener.isDone) {
            rewardedAd.adDisplay.rewardListener.set(false)
        }

        rewardedAd.getAd().destroy()

        // The close listener is set after destroy, so close is the last signal.
        rewardedAd.adDisplay.closeListener.set(true)
    }

    override fun onDisplay(ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onImpression() triggered")
        rewardedAd.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)
    }

    override fun onClick(ad: RewardedAd) {
        Logger.debug("MyTargetCachedRewardedAd - onClick() triggered")
        rewardedAd.adDisplay.clickEventStream.sendEvent(true)
    }
}
