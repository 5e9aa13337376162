/*
 * Drives one FairBid interstitial placement through the static Interstitial calls, forwarding loss
 * notices and impression data for its placementId.
 */
package com.velvovik.adapters.digitalturbine

import android.app.Activity

import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.LossNotificationReason

class FairBidInterstitialAdapter(placementId: String) : DtFullscreenAgent(placementId) {

    override fun handleLoss(reason: LossNotificationReason) {
        Interstitial.notifyLoss(placementId, reason)
    }

    override fun fetchImpressionData() = Interstitial.getImpressionData(placementId)

    override fun requestAd() {
        Interstitial.setInterstitialListener(this)
        // Auto requesting is turned off so this placement loads only when requestAd is called.
        Interstitial.disableAutoRequesting(placementId)
        Interstitial.request(placementId)
    }

    override fun showAd(activity: Activity) {
        if (Interstitial.isAvailable(placementId)) {
            // The listener is set on the shared Interstitial class rather than per placement, so
            // it is set again right before showing.
            Interstitial.setInterstitialListener(this)
            Interstitial.show(placementId, activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}
