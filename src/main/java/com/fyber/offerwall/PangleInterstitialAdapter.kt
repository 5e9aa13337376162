/*
 * Shows a loaded Pangle interstitial: show runs on the foreground activity through
 * showOnForeground, attaching an interaction listener that holds this adapter before calling the
 * ad's show, and onImpression reports display success.
 */
package com.fyber.offerwall

import android.content.Context
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider

/**
 * A loaded Pangle interstitial, shown on the foreground activity.
 */
class PangleInterstitialAdapter(
    adUnitId: String,
    context: Context,
    adDisplay: AdDisplay,
    private val activityProvider: ActivityProvider,
    private val ad: PAGInterstitialAd
) : AbstractCachedAd(adUnitId, context, adDisplay) {

    fun onImpression() = adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)

    override fun show() = adDisplay.showOnForeground(activityProvider) {
        // Attached before show so callbacks from this show reach the adapter.
        ad.adInteractionListener = PangleInterstitialListener(this)
        ad.show(it)
    }
}
