/*
 * Forwards each AdMob full-screen event unchanged to the matching method on the wrapped ad. A
 * reward is the only event handled here, by marking the display's reward as earned.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Implementation of the [FullScreenContentCallback] and [OnUserEarnedRewardListener] interface to
 * pass events from the AdMob SDK to [GAMCachedRewardedAd].
 */
class RewardedAdCallback(private val rewardedVideoAd: GAMCachedRewardedAd) : FullScreenContentCallback(),
    OnUserEarnedRewardListener {

    override fun onAdShowedFullScreenContent() = rewardedVideoAd.onShown()
    override fun onAdFailedToShowFullScreenContent(adError: AdError) =
        rewardedVideoAd.onShowFailed(adError)

    override fun onAdImpression() = rewardedVideoAd.onImpression()
    override fun onAdDismissedFullScreenContent() = rewardedVideoAd.onDismissed()
    override fun onAdClicked() = rewardedVideoAd.onClicked()
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        Logger.debug("GAMCachedRewardedAd - onCompletion() triggered")
        // Sets the reward to true directly, with no check on whether the ad was already dismissed.
        rewardedVideoAd.display.rewardListener.set(true)
    }
}
