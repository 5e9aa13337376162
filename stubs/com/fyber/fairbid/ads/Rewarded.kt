// Stand-in for the static-API ad SDK's rewarded entry point: keeps what it is handed.
package com.fyber.fairbid.ads

import com.fyber.fairbid.ads.rewarded.RewardedListener

object Rewarded : FullscreenPlacements<RewardedListener>() {
    fun setRewardedListener(listener: RewardedListener) {
        this.listener = listener
    }
}
