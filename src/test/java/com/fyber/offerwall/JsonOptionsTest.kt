/*
 * Checks that the display timeout for each ad type is read from that type's JSON section and falls
 * back to OptionDefaults when the section is absent. Each show waits for the timeout delay, and
 * the delays asked of the fixture's executor are compared in milliseconds.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.DisplayResult.Companion.SUCCESS
import com.fyber.fairbid.internal.Constants.AdType.*
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonOptionsTest {
    @Test
    fun `the display timeout comes from the JSON section, else from the defaults`() {
        // Only interstitial has a section (2 s); rewarded has none, so it takes the default 4 s.
        val options = JsonOptions(JSONObject("""{"interstitial": {"display_timeout": 2}}"""), OptionDefaults(mapOf("display_timeout" to 4)))
        val f = ShowFixture(options = options)
        for ((type, id) in listOf(INTERSTITIAL to 1, REWARDED to 2)) {
            val net = ShowTestNet(type, id)
            f.result(type, id, net.result)
            f.display.show(type, id, null)
            net.display.displayEventStream.sendEvent(SUCCESS)
        }
        // Seconds become milliseconds: 2 gives 2000 and 4 gives 4000, in show order.
        assertEquals(listOf(2000L, 4000L), f.executor.delaysMillis)
    }
}
