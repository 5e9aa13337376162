package com.fyber.offerwall

import com.fyber.fairbid.ads.rewarded.RewardedListener
import java.util.concurrent.atomic.AtomicReference

/** The app's listeners; either may be unset. */
internal class ListenerHandler {
    /**
     * Atomic references let the app set or clear listeners from any thread.
     */
    val rewardedListener = AtomicReference<RewardedListener?>()
    val secondaryRewardedListener = AtomicReference<RewardedListener?>()
}
