/*
 * Tests OguryCachedRewardedAd through its ad's listener. A load resolves the fetch with the cached
 * ad, and displayed, rewarded and closed events complete the display. A null reward followed by a
 * close completes the reward signal with false.
 */
package com.fyber.offerwall

import android.content.ContextWrapper
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.ogury.ed.OguryReward
import org.junit.Assert.*
import org.junit.Test

class OguryCachedRewardedAdTest {
    private val display = AdDisplay.newBuilder().build()
    /**
     * A ContextWrapper around null stands in for a context, since these calls never touch it.
     */
    private val cached = OguryCachedRewardedAd("ad", ContextWrapper(null), display)
    private val fetch = SettableFuture.create<DisplayableFetchResult>()

    @Test
    fun loadRewardAndCloseKeepsReward() {
        cached.load(fetch)
        cached.ad.listener!!.onAdLoaded()
        assertSame(cached, fetch.getNow(null).cachedAd)
        cached.show()
        cached.ad.listener!!.run { onAdDisplayed(); onAdRewarded(OguryReward("coins", "5")); onAdClosed() }
        assertTrue(display.run { listOf(adDisplayedListener, rewardListener, closeListener) }.all { it.getNow(false) })
    }

    @Test
    fun nullRewardGivesNoneOnClose() {
        cached.load(fetch)
        cached.ad.listener!!.run { onAdRewarded(null); onAdClosed() }
        // The default is true, so a false result proves the reward signal was completed with
        // false.
        assertFalse(display.rewardListener.getNow(true))
    }
}
