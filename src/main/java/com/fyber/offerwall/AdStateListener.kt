/*
 * Removes the state machine registered under one ad-type key once that ad reaches clicked, closed,
 * display-failed, destroyed or shown, and unregisters this listener from it. Other state changes
 * are ignored.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants

class AdStateListener(
    private val adManager: AdStateRegistry,
    private val adTypeKey: Pair<Constants.AdType, Int>
) : AdStateMachine.Listener {

    override fun onStateChanged(
        oldState: AdStateMachine.State,
        newState: AdStateMachine.State
    ) {
        when (newState) {
            AdStateMachine.State.CLICKED,
            AdStateMachine.State.CLOSED,
            AdStateMachine.State.DISPLAY_FAILED,
            AdStateMachine.State.DESTROYED,
            AdStateMachine.State.SHOWN -> adManager.stateMachines.remove(
                adTypeKey
            )?.removeListener(this)
            else -> { /* nothing to do */
            }
        }
    }
}
