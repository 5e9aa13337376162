// Stand-in for the opt-in video ad SDK: the ad keeps its listener and loads or shows nothing by itself.
package com.ogury.ed

import android.content.Context

class OguryOptinVideoAd(val context: Context, val adUnitId: String) {
    var listener: OguryOptinVideoAdListener? = null

    fun load() {}

    fun show() {}
}

interface OguryOptinVideoAdListener {
    fun onAdLoaded()
    fun onAdError(error: OguryError)
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdRewarded(reward: OguryReward?)
}

class OguryReward(val name: String, val value: String)

class OguryError(val message: String?)
