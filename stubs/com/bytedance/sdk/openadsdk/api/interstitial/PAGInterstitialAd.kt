// Stand-in for the interstitial ad SDK: a loaded interstitial keeps its interaction listener and shows nothing by itself.
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity

class PAGInterstitialAd {
    var adInteractionListener: PAGInterstitialAdInteractionListener? = null

    fun show(activity: Activity) {}
}

interface PAGInterstitialAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
}
