/*
 * Tracks one ad's state and notifies listeners of each real change.
 */
package com.fyber.offerwall

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of one ad; each change is told to the listeners.
 */
class AdStateMachine {
    enum class State { CREATED, LOADING, LOADED, SHOWN, CLICKED, CLOSED, DISPLAY_FAILED, DESTROYED }

    interface Listener {
        fun onStateChanged(oldState: State, newState: State)
    }

    val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    var state = State.CREATED
        private set

    fun addListener(listener: Listener) = listeners.add(listener)

    fun removeListener(listener: Listener) = listeners.remove(listener)

    fun changeState(newState: State) {
        // The swap is atomic under the lock, but listeners run outside it; setting the current
        // state again, e.g. LOADED to LOADED, notifies nobody.
        val oldState = synchronized(this) { state.also { state = newState } }
        if (oldState != newState) listeners.forEach { it.onStateChanged(oldState, newState) }
    }
}
