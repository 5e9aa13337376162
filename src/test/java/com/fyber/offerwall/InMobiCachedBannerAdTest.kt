/*
 * Tests InMobiCachedBannerAd loading from programmatic markup. A PMNAd with markup yields a banner
 * whose load and click callbacks complete the fetch and the click stream. Empty markup fails the
 * fetch at once, and the following show reports NOT_READY.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.lifecycle.*
import com.fyber.fairbid.sdk.ads.PMNAd
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class InMobiCachedBannerAdTest {
    private val context = RuntimeEnvironment.getApplication()
    private val display = AdDisplay.newBuilder().build()
    // JUnit builds a fresh test instance per test, so each test gets its own display and ad.
    private val ad = InMobiCachedBannerAd(7L, context, ScreenUtils(context), linkedMapOf("cpra" to "1"), display)

    @Test
    fun markupLoadsThenClickAndShowBanner() {
        val fetch = ad.loadPmn(PMNAd("<ad/>"))
        // The show event wraps the banner in an InMobiDisplayable, and its markup bytes must equal
        // the PMN markup string.
        val banner = (ad.show().displayEventStream.firstEventFuture.getNow(null).bannerWrapper as InMobiDisplayable).banner
        assertEquals("<ad/>", String(banner.markup))
        // The fetch future resolves only on this load callback, even though show ran before it.
        banner.listener.onAdLoadSucceeded(banner)
        banner.listener.onAdClicked(banner)
        assertSame(ad, fetch.getNow(null).cachedAd)
        assertTrue(display.clickEventStream.firstEventFuture.getNow(false))
    }

    @Test
    fun missingMarkupFailsAtOnceAndShowIsNotReady() {
        // An empty markup string completes the fetch immediately with an INTERNAL failure, without
        // any network callback.
        assertEquals(RequestFailure.INTERNAL, ad.loadPmn(PMNAd("")).getNow(null).fetchFailure!!.errorType)
        assertSame(DisplayResult.ErrorType.NOT_READY, ad.show().displayEventStream.firstEventFuture.getNow(null).error!!.errorType)
    }
}
