// Stand-in for a banner and rewarded ad network SDK: its ads keep the listener they are given and load or show nothing by themselves.
package com.my.target.ads

import android.content.Context
import android.widget.FrameLayout
import com.my.target.common.models.IAdLoadingError

class MyTargetView(context: Context, val slotId: Int) : FrameLayout(context) {
    var listener: MyTargetViewListener? = null

    fun load() {}

    fun destroy() {}

    interface MyTargetViewListener {
        fun onLoad(banner: MyTargetView)
        fun onNoAd(error: IAdLoadingError, banner: MyTargetView)
        fun onShow(banner: MyTargetView)
        fun onClick(banner: MyTargetView)
    }
}

class RewardedAd(val slotId: Int, val context: Context) {
    var listener: RewardedAdListener? = null
    var shown = false
        private set

    fun load() {}

    fun show() {
        shown = true
    }

    fun destroy() {}

    interface RewardedAdListener {
        fun onLoad(ad: RewardedAd)
        fun onNoAd(error: IAdLoadingError, ad: RewardedAd)
        fun onClick(ad: RewardedAd)
        fun onDisplay(ad: RewardedAd)
        fun onReward(reward: Reward, ad: RewardedAd)
        fun onDismiss(ad: RewardedAd)
    }
}

class Reward(val type: String)
