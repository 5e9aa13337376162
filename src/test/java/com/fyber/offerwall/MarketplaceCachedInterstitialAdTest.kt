/*
 * Exercises the Marketplace cached ads against a bridge that captures their load listeners. An
 * interstitial loads, fails to show with no foreground activity, and then shows and reports
 * display, click and close. A reused banner first fails with no fill and then loads and shows
 * itself as the wrapper.
 */
package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult.ErrorType.INTERNAL_ERROR
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.marketplace.fairbid.bridge.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketplaceCachedInterstitialAdTest {
    /**
     * The bridge keeps the last load listener, so the test can trigger load success or failure by
     * hand.
     */
    private val bridge = MarketplaceBridge()
    private val display = AdDisplay.newBuilder().build()

    /**
     * Hands a fresh future to load and returns it, so results set later by bridge callbacks can be
     * read with getNow.
     */
    private fun load(ad: CachedAdBase) = SettableFuture.create<DisplayableFetchResult>().also { ad.load(it, JSONObject(), emptyMap()) }

    @Test
    fun loadThenShowWithoutAndOnActivity() {
        // The activity is a var, so the test can add one between the two shows.
        val provider = object : ActivityProvider { override var foregroundActivity: Activity? = null }
        val cached = MarketplaceCachedInterstitialAd(provider, "p", bridge, display)
        val fetch = load(cached)
        val ad = MarketplaceInterstitialAd()
        bridge.loadListener!!.onAdLoaded(ad)
        assertSame(cached, fetch.getNow(null).cachedAd)
        cached.show()
        // With no foreground activity, show reports INTERNAL_ERROR as the display's first event.
        assertEquals(INTERNAL_ERROR, display.displayEventStream.firstEventFuture.getNow(null).error!!.errorType)
        provider.foregroundActivity = Robolectric.buildActivity(Activity::class.java).get()
        cached.show()
        // These signals are separate from the first event stream, so they can still complete after
        // the earlier error.
        ad.showListener!!.run { onShow(); onClick(); onClose() }
        assertTrue(display.run { listOf(adDisplayedListener, clickEventStream.firstEventFuture, closeListener) }
            .all { it.getNow(false) })
    }

    @Test
    fun bannerFailureThenLoadAndShow() {
        // The same banner is loaded twice, and each load gets its own future.
        val banner = CachedBannerAd("b", bridge, display)
        val failed = load(banner)
        bridge.loadListener!!.onAdLoadFailed(MarketplaceAdLoadError(MarketplaceAdLoadError.ErrorType.NO_FILL, "none"))
        // A NO_FILL load error maps to RequestFailure.NO_FILL and keeps its message "none".
        assertEquals(RequestFailure.NO_FILL to "none", failed.getNow(null).fetchFailure!!.run { errorType to message })
        val loaded = load(banner)
        bridge.loadListener!!.onAdLoaded(MarketplaceBannerAd())
        assertSame(banner, loaded.getNow(null).cachedAd)
        // A banner show's first event carries the cached banner itself as the banner wrapper.
        assertSame(banner, banner.show().displayEventStream.firstEventFuture.getNow(null).bannerWrapper)
    }
}
