// Stand-in for a banner and rewarded video ad network SDK: its ads keep the listener they are given and load or show nothing by themselves.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

interface Ad

/** The error codes are this stand-in's own. */
class AdError(val errorCode: Int, val errorMessage: String?) {
    companion object {
        const val NETWORK_ERROR_CODE = 1
        const val NO_FILL_ERROR_CODE = 2
    }
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface RewardedVideoAdListener : AdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

class AdView(context: Context, val placementId: String) : FrameLayout(context), Ad {
    var listener: AdListener? = null
        private set

    fun loadAd(listener: AdListener) {
        this.listener = listener
    }

    fun destroy() {}
}

class RewardedVideoAd(val context: Context, val placementId: String) : Ad {
    var listener: RewardedVideoAdListener? = null
        private set
    var shown = false
        private set

    fun loadAd(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun show() {
        shown = true
    }

    fun destroy() {}
}
