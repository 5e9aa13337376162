package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * A loaded GAM rewarded ad, shown on the foreground activity; [RewardedAdCallback] reports its events here.
 */
class GAMCachedRewardedAd(
    private val ad: RewardedAd,
    private val activityProvider: ActivityProvider,
    val display: AdDisplay = AdDisplay.newBuilder().build()
) : CachedAd {

    override fun show() = display.showOnForeground(activityProvider) {
        val callback = RewardedAdCallback(this)
        // One object takes both the full-screen events and the earned reward, so both report into
        // this ad.
        ad.fullScreenContentCallback = callback
        ad.show(it, callback)
    }

    fun onShown() = display.displayEventStream.sendEvent(DisplayResult.SUCCESS)

    fun onShowFailed(error: AdError) = display.displayEventStream.sendEvent(
        DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.INTERNAL_ERROR, error.message, RequestFailure.INTERNAL))
    )

    fun onImpression() {
        // Billing follows GAM's impression report, separate from display success.
        display.billableImpressionListener.set(true)
    }

    /**
     * Without an earned reward the reward resolves to false; an earned one stays.
     */
    fun onDismissed() {
        // The reward is settled first, so it is final when the close arrives.
        display.rewardListener.set(false)
        display.closeListener.set(true)
    }

    fun onClicked() = display.clickEventStream.sendEvent(true)
}
