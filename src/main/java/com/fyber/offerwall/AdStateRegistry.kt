package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import java.util.concurrent.ConcurrentHashMap

/**
 * The state machines of the ads in progress, by ad type and id.
 */
class AdStateRegistry {
    val stateMachines: MutableMap<Pair<Constants.AdType, Int>, AdStateMachine> = ConcurrentHashMap()

    /**
     * Tracks a new ad; its [AdStateListener] drops it once it reaches a terminal state.
     */
    fun track(adType: Constants.AdType, id: Int): AdStateMachine {
        val key = adType to id
        return AdStateMachine().also {
            it.addListener(AdStateListener(this, key))
            // Tracking the same type and id again replaces the entry; the earlier machine keeps
            // its own listener.
            stateMachines[key] = it
        }
    }
}
