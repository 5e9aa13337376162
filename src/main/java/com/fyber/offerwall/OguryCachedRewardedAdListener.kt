/*
 * Extends the shared cached-ad listener for Ogury opt-in video ads, adding reward handling. When a
 * reward arrives, it is marked on the cached ad's display.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.ogury.ed.OguryOptinVideoAdListener
import com.ogury.ed.OguryReward

class OguryCachedRewardedAdListener(
    fetchResult: SettableFuture<DisplayableFetchResult>,
    cachedRewardedAd: OguryCachedRewardedAd,
) : BaseCachedAdListener<OguryCachedRewardedAd>(fetchResult, cachedRewardedAd), OguryOptinVideoAdListener {

    override fun onAdRewarded(reward: OguryReward?) {
        // A null reward returns early, so the reward flag is never set for it.
        reward ?: return
        Logger.debug("OguryAdapter - onAdRewarded - Currency ${reward.name} with value ${reward.value}")
        Logger.debug("OguryCachedRewardedAd - onCompletion() called")
        // Setting the reward listener to true records that the user earned the reward.
        cachedAd.adDisplay.rewardListener.set(true)
        Logger.debug("OguryCachedRewardedAd - onReward()")
    }
}
