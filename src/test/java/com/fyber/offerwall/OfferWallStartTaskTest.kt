/*
 * Checks OfferWallStartTask.awaitAd, which waits up to a timeout in milliseconds for the
 * AdLoader's result. It returns the loaded ad when one arrives in time. It returns null when the
 * loader is still blocked at the timeout, or when advertising id is disabled in the start options.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.OfferWallStartOptions
import com.fyber.fairbid.internal.ContextReference
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfferWallStartTaskTest {
    /**
     * Wraps the given lambda in an AdLoader for the "wall" placement, with default contexts and
     * start options.
     */
    private fun task(adIdDisabled: Boolean, load: (String) -> Any?) = OfferWallStartTask(ContextReference(),
        ContextReference(), OfferWallStartOptions(adIdDisabled), FairBidStartOptions(), AdLoader("wall", load))

    @Test
    fun `waits for the preloaded ad`() {
        assertEquals("offer", task(false) { "offer" }.awaitAd(5000)!!.ad)
    }

    @Test
    fun `gives up at the timeout, or with advertising id disabled`() {
        val release = CountDownLatch(1)
        // The loader blocks on the latch, so the 50 ms wait times out with null.
        assertNull(task(false) { release.await(); "late" }.awaitAd(50))
        // Releases the still-blocked loader thread so it does not outlive the test.
        release.countDown()
        // The loader would answer at once, yet disabling advertising id gives null.
        assertNull(task(true) { "offer" }.awaitAd(5000))
    }
}
