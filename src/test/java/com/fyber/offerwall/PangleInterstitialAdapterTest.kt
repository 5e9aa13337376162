/*
 * Checks that PangleInterstitialAdapter's show completes the displayed, click and close signals
 * when the PAG ad's interaction listener reports show, click and dismiss.
 */
package com.fyber.offerwall

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.internal.ActivityProvider
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleInterstitialAdapterTest {
    @Test
    fun showThenClickImpressionAndClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val ad = PAGInterstitialAd()
        // The adapter is handed the ad object directly, so the test can reach the listener it
        // installs, and show returns the AdDisplay that the test watches.
        val display = PangleInterstitialAdapter("ad", activity, AdDisplay.newBuilder().build(),
            object : ActivityProvider { override val foregroundActivity = activity }, ad).show()
        ad.adInteractionListener!!.run { onAdShowed(); onAdClicked(); onAdDismissed() }
        assertTrue(display.run { listOf(adDisplayedListener, clickEventStream.firstEventFuture, closeListener) }
            .all { it.getNow(false) })
    }
}
