/*
 * Robolectric tests that drive Unity banner and rewarded ads by calling their listener callbacks
 * directly, then check what reaches the shared AdDisplay and fetch future. The banner, its view
 * and each fullscreen ad built by shown() report into the same AdDisplay, whose display events are
 * collected in order into events. The helper shows once before loading and once after, so each
 * rewarded run records a NOT_READY result ahead of the real outcome.
 */
package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.ads.RequestFailure.*
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.*
import com.fyber.fairbid.internal.*
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class UnityCachedAdTest {
    private val display = AdDisplay.newBuilder().build()
    private val fetch = SettableFuture.create<DisplayableFetchResult>()
    // The direct executor Runnable::run appends each display result on the calling thread as it is
    // emitted, so the order assertions can read the list right after a callback with no looper
    // idling.
    private val events = ArrayList<DisplayResult>().also { l -> display.displayEventStream.addListener({ l += it }, Runnable::run) }
    private val banner = UnityAdsBannerCachedAd(RuntimeEnvironment.getApplication(), "b", display)
    private val view = banner.bannerView

    // The call order matters. The first show() comes before any load and records NOT_READY. load()
    // registers a load listener under the id, and onAdLoaded marks the ad ready. The second show()
    // then either registers a show listener, which is returned, or, with a null foreground
    // activity, returns null.
    private fun shown(id: String, activity: Activity?) = UnityAdsFullscreenAd(Constants.AdType.REWARDED, id, display,
        object : ActivityProvider { override val foregroundActivity = activity }).run {
        show()
        load(fetch)
        UnityAds.loadListeners.getValue(id).onAdLoaded(id)
        show()
        UnityAds.showListeners[id]
    }

    @Test
    fun bannerAndRewardedPlayThrough() {
        banner.load(fetch)
        // Load then click on the same view: the load completes fetch with this banner as the
        // cached ad, and the click completes the click stream's first event with true.
        view.listener!!.run { onBannerLoaded(view); onBannerClick(view) }
        assertSame(banner, fetch.getNow(null).cachedAd)
        assertTrue(display.clickEventStream.firstEventFuture.getNow(false))

        shown("rv", Robolectric.buildActivity(Activity::class.java).get())!!.run {
            onShowStart("rv"); onShowComplete("rv", UnityAds.UnityAdsShowCompletionState.COMPLETED)
        }
        // Exactly two results: NOT_READY from the show before load, then SUCCESS from the show
        // after onAdLoaded.
        assertEquals(listOf(DisplayResult.NOT_READY, DisplayResult.SUCCESS), events)
        assertTrue(display.rewardListener.getNow(false))
        assertTrue(display.closeListener.getNow(false))
    }

    @Test
    fun bannerErrorCodesMap() {
        // Every banner error code plus null is fed to the same banner, each with a fresh future.
        // The expected list ends in UNKNOWN, so a missing code maps to UNKNOWN.
        val mapped = (BannerErrorCode.values().toList() + null).map {
            SettableFuture.create<DisplayableFetchResult>().apply {
                banner.load(this)
                view.listener!!.onBannerFailedToLoad(view, BannerErrorInfo("e", it))
            }.getNow(null).fetchFailure!!.errorType
        }
        assertEquals(listOf(UNKNOWN, INTERNAL, INTERNAL, NO_FILL, UNKNOWN), mapped)
    }

    @Test
    fun showWithoutForegroundActivityIsInternalError() {
        // Without a foreground activity no show listener is registered, and the last display
        // result carries INTERNAL_ERROR.
        assertNull(shown("none", null))
        assertEquals(DisplayResult.ErrorType.INTERNAL_ERROR, events.last().error!!.errorType)
    }
}
