package com.fyber.offerwall

import com.fyber.fairbid.internal.Logger
import com.unity3d.ads.UnityAds

/**
 * Unity's show callbacks for one show: start, click and failure reach the ad, the completion state
 * its completion callback.
 */
internal class UnityCachedAdShowListener(
    private val ad: UnityCachedAd,
    private val onCompletion: (UnityAds.UnityAdsShowCompletionState) -> Unit
) : UnityAds.ShowListener {
    /**
     * Show start counts as the impression.
     */
    override fun onShowStart(placementId: String) = ad.onImpression()

    override fun onShowClick(placementId: String) = ad.onClick()

    /**
     * The state goes to the callback as is; the callback decides reward and close.
     */
    override fun onShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
        Logger.debug("${ad.getNetworkName()} - onCompletion() for instance id: $placementId - $state")
        onCompletion(state)
    }

    override fun onShowFailure(placementId: String, message: String) = ad.onShowFailure(message)
}
