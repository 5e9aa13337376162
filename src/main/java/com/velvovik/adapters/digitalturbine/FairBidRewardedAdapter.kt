/*
 * Drives one FairBid rewarded placement through the static Rewarded calls, forwarding loss notices
 * and impression data for its placementId.
 */
package com.velvovik.adapters.digitalturbine

import android.app.Activity

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.LossNotificationReason
import com.fyber.fairbid.ads.Rewarded

class FairBidRewardedAdapter(placementId: String) : DtFullscreenAgent(placementId) {
    override fun handleLoss(reason: LossNotificationReason) {
        Rewarded.notifyLoss(placementId, reason)
    }

    override fun fetchImpressionData(): ImpressionData? {
        return Rewarded.getImpressionData(placementId)
    }

    override fun requestAd() {
        Rewarded.setRewardedListener(this)
        // Auto requesting is turned off so a new load happens only through requestAd.
        Rewarded.disableAutoRequesting(placementId)
        Rewarded.request(placementId)
    }

    override fun showAd(activity: Activity) {
        if (Rewarded.isAvailable(placementId)) {
            // The listener is set on the shared Rewarded class rather than per placement, so it is
            // set again right before showing.
            Rewarded.setRewardedListener(this)
            Rewarded.show(placementId, activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}
