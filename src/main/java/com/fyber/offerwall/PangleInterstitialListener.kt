/*
 * Relays Pangle interstitial callbacks to the adapter: a click becomes onClick, a show becomes
 * onImpression and a dismissal becomes onClose.
 */
package com.fyber.offerwall

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener

internal class PangleInterstitialListener(private val adapter: PangleInterstitialAdapter) :
    PAGInterstitialAdInteractionListener {

    override fun onAdClicked() {
        adapter.onClick()
    }

    override fun onAdShowed() {
        adapter.onImpression()
    }

    override fun onAdDismissed() {
        adapter.onClose()
    }
}
