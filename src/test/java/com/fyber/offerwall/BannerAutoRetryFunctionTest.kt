/*
 * Checks that a banner whose request does not fill is shown later by BannerAutoRetryFunction. It
 * is shown either on the activity handed to a waiting-for-resume listener, or at once on the
 * provider's foreground activity.
 */
package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.ads.banner.internal.BannerView
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants.AdType.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BannerAutoRetryFunctionTest {
    @Test
    fun `an unfilled banner retries on the next resumed or the foreground activity`() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val waiting = SettableFuture.create<(Activity) -> Unit>()
        // The provider captures the listener instead of calling it, so the test decides when an
        // activity resumes.
        val f = ShowFixture(fast = true, activityProvider = object : ActivityProvider {
            override fun waitForResumedActivity(listener: (Activity) -> Unit) { waiting.set(listener) }
        })
        val banner = BannerView()
        // Nothing is registered for banner placement 4, so the request does not fill; the retry
        // function passed here does the showing, and onError is ignored.
        f.request(BANNER, 4, onError = {}, retry = BannerAutoRetryFunction(banner))
        waiting.get(5, TimeUnit.SECONDS)(activity)
        val (shownOn, request) = banner.displayManager.shown!!
        assertTrue(shownOn === activity && request.placementId == 4)

        val foreground = BannerView()
        // Called directly with a provider that already has a foreground activity, it shows on that
        // activity without waiting.
        BannerAutoRetryFunction(foreground)(object : ActivityProvider { override val foregroundActivity = activity }, request)
        assertEquals(activity to request, foreground.displayManager.shown)
    }
}
