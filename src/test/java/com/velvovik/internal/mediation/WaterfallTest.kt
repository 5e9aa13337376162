/*
 * Tests Waterfall passes over DTExchange interstitial units: which units a pass requests by level
 * and floor, how failures move to the next unit and then to a lower priority, and what the Slot
 * counts. start() builds a Slot with the floor, starts the waterfall on its controller and idles,
 * so the first request is already made. stop() and a restart are checked for late answers.
 */
package com.velvovik.internal.mediation

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.fyber.fairbid.ads.*
import com.velvovik.*
import com.velvovik.mediation.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaterfallTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = hostActivity()
        dtAdapter()
    }

    /**
     * lvl is the unit's priority level, 1 by default, and is compared against the waterfall's
     * priority.
     */
    private fun unit(id: String, cpm: Double, lvl: Int = 1, net: String = "DTExchange") =
        MediationUnit(MediationInfo(net, id, lvl), cpm)

    private fun start(vararg units: MediationUnit, floor: Double = 0.0, priority: Int = 1): Pair<Waterfall, Slot> {
        val slot = Slot(activity, floor)
        val waterfall = Waterfall(AdType.Interstitial, arrayOf(*units), priority, slot.controller)
        waterfall.start(slot.controller)
        idle()
        return waterfall to slot
    }

    @Test
    fun loadInitializesAdapterAndReportsReadyWithCpm() {
        // w0 is level 0, so the priority-1 pass skips it despite its higher cpm. w1 loads and the
        // controller takes its cpm of 2.5.
        val (_, slot) = start(unit("w0", 3.0, lvl = 0), unit("w1", 2.5))
        assertTrue(dtAdapter().isInitialized)
        Interstitial.impressionData["w1"] = ImpressionData(creativeId = "c1", demandSource = "dsp")
        Interstitial.listener!!.onAvailable("w1")
        idle()
        assertEquals(Triple(1, 0, 2.5), Triple(slot.ready, slot.failed, slot.controller.cpm))
        assertFalse("w0" in Interstitial.requested)
    }

    @Test
    fun unitBelowFloorEndsTheWholePass() {
        // w2's cpm of 1.0 is under the 2.0 floor, which fails the pass once. w3 is never requested
        // even though 3.0 clears the floor.
        val (_, slot) = start(unit("w2", 1.0), unit("w3", 3.0), floor = 2.0)
        assertEquals(1, slot.failed)
        assertFalse("w3" in Interstitial.requested)
    }

    @Test
    fun missingAdapterMarksTheUnit() {
        // An unknown network name marks the unit with "Adapter not found" and status 5, and the
        // pass fails.
        val (waterfall, slot) = start(unit("w4", 1.0, net = "Missing"))
        assertEquals("Adapter not found" to 5, waterfall.getUnits()[0].run { error to statusCode })
        assertEquals(1, slot.failed)
    }

    @Test
    fun failureGoesOnThenLowerPriorityThenFailedAtZero() {
        // w5 failing moves on to the level-0 unit w6 without reporting failure. Only w6 failing in
        // the last pass reports one failure.
        val (_, slot) = start(unit("w5", 2.0), unit("w6", 1.0, lvl = 0))
        Interstitial.listener!!.onUnavailable("w5")
        idle()
        assertEquals(listOf("w5", "w6"), Interstitial.requested.takeLast(2))
        assertEquals(0, slot.failed)
        Interstitial.listener!!.onUnavailable("w6")
        idle()
        assertEquals(0 to 1, slot.ready to slot.failed)
    }

    @Test
    fun loadInTheLastPassReportsReady() {
        // A priority-0 waterfall with one level-0 unit reports ready with its cpm of 1.5. The
        // second waterfall reaches w11 only after w10 fails, and still reports ready at 1.0.
        val (_, single) = start(unit("w9", 1.5, lvl = 0), priority = 0)
        Interstitial.impressionData["w9"] = ImpressionData(demandSource = "dsp")
        Interstitial.listener!!.onAvailable("w9")
        val (_, slot) = start(unit("w10", 2.0), unit("w11", 1.0, lvl = 0))
        Interstitial.listener!!.onUnavailable("w10")
        idle()
        Interstitial.impressionData["w11"] = ImpressionData(demandSource = "dsp")
        Interstitial.listener!!.onAvailable("w11")
        idle()
        assertEquals(Triple(1, 0, 1.5), Triple(single.ready, single.failed, single.controller.cpm))
        assertEquals(Triple(1, 0, 1.0), Triple(slot.ready, slot.failed, slot.controller.cpm))
    }

    @Test
    fun stopDetachesAndFreesTheNetwork() {
        // Stopping mid-request clears the first agent's manager, so its late answer reaches only
        // the agent.
        val (waterfall, slot) = start(unit("w7", 2.0), unit("w8", 1.0))
        val first = waterfall.getUnits()[0] as MediationAgent
        waterfall.stop()
        assertNull(first.manager)
        // A late answer to the stopped load reaches only the agent.
        Interstitial.listener!!.onUnavailable("w7")
        // The late failure must not count against the slot, and the restarted pass's latest
        // request is w8.
        idle()
        assertEquals(0, slot.failed)
        waterfall.start(slot.controller)
        idle()
        assertEquals("w8", Interstitial.requested.last())
    }
}
