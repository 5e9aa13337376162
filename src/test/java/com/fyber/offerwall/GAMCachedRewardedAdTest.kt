/*
 * Drives a GAMCachedRewardedAd through its rewarded ad's full-screen callbacks. A failed show must
 * surface the ad error's message as the first display event, and a later show must complete the
 * displayed, impression, click, reward and close signals.
 */
package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.internal.ActivityProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GAMCachedRewardedAdTest {
    @Test
    fun showFailureThenEventsAndReward() {
        val ad = RewardedAd()
        val cached = GAMCachedRewardedAd(ad, object : ActivityProvider {
            override val foregroundActivity = Robolectric.buildActivity(Activity::class.java).get()
        })
        val display = cached.show()
        // The first show fails, so the display's first event carries the AdError message instead
        // of a success.
        ad.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError("expired"))
        assertEquals("expired", display.displayEventStream.firstEventFuture.getNow(null).errorMessage)
        // The second show's return value is ignored, and the assertions below read the display
        // from the first show. The test therefore expects both shows to report into the same
        // AdDisplay.
        cached.show()
        ad.fullScreenContentCallback!!.run {
            onAdShowedFullScreenContent(); onAdImpression(); onAdClicked()
            ad.rewardListener!!.onUserEarnedReward(RewardItem())
            onAdDismissedFullScreenContent()
        }
        // getNow(false) yields false for any signal that has not been completed, so any missing
        // callback fails the all() check.
        assertTrue(display.run { listOf(adDisplayedListener, billableImpressionListener, clickEventStream.firstEventFuture,
            rewardListener, closeListener) }.all { it.getNow(false) })
    }
}
