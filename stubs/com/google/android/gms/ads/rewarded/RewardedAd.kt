// Stand-in for the mobile ads SDK's loaded rewarded ad: it keeps its callbacks and shows nothing by itself.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var rewardListener: OnUserEarnedRewardListener? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        rewardListener = listener
    }
}

class RewardItem
