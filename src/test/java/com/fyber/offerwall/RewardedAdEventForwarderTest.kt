/*
 * Checks that RewardedAdEventForwarder relays request, availability, show, click, completion and
 * hide events from the fixture's event stream to both the primary and the secondary rewarded
 * listeners. Proxy listeners record each call as text. Idling the main looper makes callbacks
 * posted to the UI thread run before the assertions.
 */
package com.fyber.offerwall

import android.os.Looper
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.fyber.fairbid.common.lifecycle.DisplayResult.Companion.SUCCESS
import com.fyber.fairbid.internal.Constants.AdType.*
import com.fyber.fairbid.sdk.session.UserSessionTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RewardedAdEventForwarderTest {
    /**
     * Both proxies append here, so each expected line is prefixed with the listener's name.
     */
    private val calls = ArrayList<String>()
    private val f = ShowFixture()

    init {
        // Records each call as "<listener> <method> <arguments>", impression data by its payout.
        fun listener(name: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RewardedListener::class.java)) { _, method, args ->
            calls += "$name ${method.name} " + args.joinToString { (it as? ImpressionData)?.netPayout?.toString() ?: "$it" }
            null
        } as RewardedListener
        // The same events must reach both the primary and the secondary slot.
        val handler = ListenerHandler().apply { rewardedListener.set(listener("1")); secondaryRewardedListener.set(listener("2")) }
        RewardedAdEventForwarder(f.autoRequest, f.executor, UiThreadExecutor(), FullscreenAdCloseTracker(f.clock), UserSessionTracker(), handler)
            .listenTo(f.events)
    }

    private fun requestAndShow(id: Int, rewarded: Boolean) {
        // Winner ids are offset by 20 from the placement id, and its price 3.0 is what onShow
        // reports as the payout.
        val win = ShowTestNet(REWARDED, 20 + id, 3.0)
        f.result(REWARDED, id, win.result)
        f.request(REWARDED, id)
        win.display.displayEventStream.sendEvent(SUCCESS)
        win.display.clickEventStream.sendEvent(true)
        win.display.rewardListener.set(rewarded)
        win.display.closeListener.set(true)
        // Listener calls are posted to the main looper, so it is drained before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `request and show reach both listeners, completion included`() {
        requestAndShow(6, true)
        val both = listOf("onRequestStart 6", "onAvailable 6", "onShow 6, 3.0", "onClick 6", "onCompletion 6, true", "onHide 6")
        // Sorting makes the check ignore how calls from the two listeners interleave.
        assertEquals(both.flatMap { listOf("1 $it", "2 $it") }.sorted(), calls.sorted())
    }

    @Test
    fun `show failure reaches both listeners, a false reward completes unrewarded`() {
        // Placement 9 has no registered result, so its show fails and reports payout 0.0.
        f.display.show(REWARDED, 9, null)
        requestAndShow(6, false)
        // A false reward still produces onCompletion, carrying false.
        assertEquals(listOf("1 onCompletion 6, false", "1 onShowFailure 9, 0.0", "2 onCompletion 6, false", "2 onShowFailure 9, 0.0"), calls.filter { "Comp" in it || "Fail" in it }.sorted())
    }
}
