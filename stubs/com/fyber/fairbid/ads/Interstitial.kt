// Stand-in for the static-API ad SDK's interstitial and rewarded entry points: keeps what it is handed.
package com.fyber.fairbid.ads

import android.app.Activity
import com.fyber.fairbid.ads.interstitial.InterstitialListener

abstract class FullscreenPlacements<L> {
    var listener: L? = null
        protected set
    val autoRequestingDisabled = HashSet<String>()
    val requested = ArrayList<String>()

    /** Placements with an ad and their impression data: what a caller playing the network gives. */
    val available = HashSet<String>()
    val impressionData = HashMap<String, ImpressionData>()
    val shown = HashMap<String, Activity>()
    val losses = HashMap<String, LossNotificationReason>()

    fun disableAutoRequesting(placementId: String) {
        autoRequestingDisabled += placementId
    }

    fun request(placementId: String) {
        requested += placementId
    }

    fun isAvailable(placementId: String) = placementId in available

    fun getImpressionData(placementId: String): ImpressionData? = impressionData[placementId]

    fun show(placementId: String, activity: Activity) {
        shown[placementId] = activity
    }

    fun notifyLoss(placementId: String, reason: LossNotificationReason) {
        losses[placementId] = reason
    }
}

object Interstitial : FullscreenPlacements<InterstitialListener>() {
    fun setInterstitialListener(listener: InterstitialListener) {
        this.listener = listener
    }
}
