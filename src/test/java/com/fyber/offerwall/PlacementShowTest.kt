/*
 * Tests how a placement show falls back when the winning network fails to display. Show registers
 * a winner, a waterfall fallback and a lazily filled exchange for interstitial placement 8, then
 * shows it. The tests read the fallback analytics events, the single billable display and the show
 * timestamps. The fallback order depends on the RequestMode, with PRICE comparing the exchange
 * price to the winner's price. A fast fixture lets the display timeout end the show.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.DisplayResult.Companion.NOT_READY
import com.fyber.fairbid.common.lifecycle.DisplayResult.Companion.SUCCESS
import com.fyber.fairbid.internal.Constants.AdType.*
import com.fyber.offerwall.PlacementRequestResult.Exchange
import com.fyber.offerwall.RequestMode.*
import com.fyber.offerwall.PlacementRequestResult.Fill
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlacementShowTest {
    /**
     * Network ids 1 to 3 are the winner, waterfall and exchange; the default prices (exchange 2.0,
     * winner 1.0) make the exchange the better bid.
     */
    private class Show(mode: RequestMode, exchangePrice: Double = 2.0, winnerPrice: Double = 1.0, fast: Boolean = false) {
        val f = ShowFixture(fast)
        val win = ShowTestNet(INTERSTITIAL, 1, winnerPrice)
        val waterfall = ShowTestNet(INTERSTITIAL, 2)
        val exchange = ShowTestNet(INTERSTITIAL, 3)

        init {
            f.result(INTERSTITIAL, 8, win.result, mode, fallback = waterfall.result,
                exchange = Exchange(exchangePrice, true) { Fill(exchange.result, null) })
            f.display.show(INTERSTITIAL, 8, null)
        }

        /**
         * NOT_READY from the winner's display is the failure that starts a fallback.
         */
        fun failWinner() = apply { win.display.displayEventStream.sendEvent(NOT_READY) }

        /**
         * Names the first fallback attempted, or null when no fallback event was sent.
         */
        val firstFallback
            get() = f.analytics.eventSender.sent.firstOrNull { it.type == AnalyticsEventType.SHOW_AD_FALLBACK_ATTEMPT }
                ?.customParams?.get("fallback_name")
    }

    @Test
    fun `a failed winner falls back to the waterfall once and binds its display`() {
        val show = Show(WATERFALL)
        show.win.display.activityStarted.set("")
        show.failWinner()
        // One failure must produce exactly one fallback attempt, not one per candidate.
        assertEquals(1, show.f.sentTypes().count { it == AnalyticsEventType.SHOW_AD_FALLBACK_ATTEMPT })
        show.waterfall.display.displayEventStream.sendEvent(SUCCESS)
        // Only one show event is sent, and its display takes the fallback network's result.
        val billable = show.f.showEvents().single().display!!
        assertSame(SUCCESS, billable.displayEventStream.firstEventFuture.getNow(null))
        assertTrue(show.waterfall.result.showTimestamp > 0)
        // The failed winner is never stamped, so it keeps -1 while the waterfall gets a positive
        // time.
        assertEquals(-1L, show.win.result.showTimestamp)
    }

    @Test
    fun `fallback order follows the mode, PRICE trying the exchange first unless priced lower`() {
        assertEquals("waterfall", Show(WATERFALL).failWinner().firstFallback)
        assertEquals("exchange", Show(EXCHANGE).failWinner().firstFallback)
        val inMemory = Show(IN_MEMORY).failWinner()
        // IN_MEMORY tries no fallback, so the winner's NOT_READY passes straight to the billable
        // display.
        assertNull(inMemory.firstFallback)
        assertSame(NOT_READY, inMemory.f.showEvents().single().display!!.displayEventStream.firstEventFuture.getNow(null))
        // With equal prices (2.0 each) PRICE tries the exchange first; with the exchange lower
        // (1.0 against 2.0) it tries the waterfall.
        assertEquals("exchange", Show(PRICE, exchangePrice = 2.0, winnerPrice = 2.0).failWinner().firstFallback)
        assertEquals("waterfall", Show(PRICE, exchangePrice = 1.0, winnerPrice = 2.0).failWinner().firstFallback)
    }

    @Test
    fun `a display timeout counts as shown`() {
        val show = Show(WATERFALL, fast = true)
        val billable = show.f.showEvents().single().display!!
        // No display event is ever sent, so with the fast fixture the timeout fires first and
        // becomes a TIMEOUT error, and no fallback is tried.
        val first = billable.displayEventStream.firstEventFuture.get(5, TimeUnit.SECONDS)
        assertEquals(DisplayResult.ErrorType.TIMEOUT, first.error!!.errorType)
        assertNull(show.firstFallback)
    }
}
