/*
 * For each state except CREATED, a fresh registry tracks a banner machine for placement 1 and
 * moves it to that state. The terminal states must remove the machine from the registry and leave
 * it with no listeners. Every other state keeps it registered with exactly one listener.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants.AdType
import com.fyber.offerwall.AdStateMachine.State.*
import org.junit.Assert.assertEquals
import org.junit.Test

class AdStateListenerTest {
    @Test
    fun `terminal states drop the ad and detach, others keep it`() {
        val terminal = setOf(SHOWN, CLICKED, CLOSED, DISPLAY_FAILED, DESTROYED)
        for (state in AdStateMachine.State.values().filter { it != CREATED }) {
            val registry = AdStateRegistry()
            val machine = registry.track(AdType.BANNER, 1).apply { changeState(state) }
            assertEquals(state.name, if (state in terminal) null else machine, registry.stateMachines[AdType.BANNER to 1])
            assertEquals(state.name, if (state in terminal) 0 else 1, machine.listeners.size)
        }
    }
}
