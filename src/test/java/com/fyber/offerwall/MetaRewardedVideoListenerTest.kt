/*
 * Plays Meta and myTarget ads through their network listeners and checks that the shared AdDisplay
 * and fetch futures complete. In each test a banner supplies the load and click events and a
 * rewarded ad supplies the displayed, reward and close events. Both land on one AdDisplay, so the
 * shared assertPlayedThrough helper checks the whole flow at once. Each fetch must resolve to the
 * exact cached-ad object that was loaded.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.my.target.ads.Reward
import com.my.target.common.models.IAdLoadingError
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

private val context = RuntimeEnvironment.getApplication()

// Banner loaded and clicked, rewarded loaded and shown; the close keeps the reward.
private fun AdDisplay.assertPlayedThrough(banner: Any, fetch: SettableFuture<DisplayableFetchResult>, rewarded: Any,
                                          rewardedFetch: SettableFuture<DisplayableFetchResult>) {
    assertSame(banner, fetch.getNow(null).cachedAd)
    assertSame(rewarded, rewardedFetch.getNow(null).cachedAd)
    // The click comes from the banner, while the three checks below come from the rewarded ad,
    // because both share one display.
    assertTrue(clickEventStream.firstEventFuture.getNow(false))
    assertTrue(adDisplayedListener.getNow(false))
    // A close that follows a reward must leave the reward completed as true.
    assertTrue(rewardListener.getNow(false))
    assertTrue(closeListener.getNow(false))
}

@RunWith(RobolectricTestRunner::class)
class MetaRewardedVideoListenerTest {
    @Test
    fun bannerAndRewardedVideoPlayThrough() {
        // The banner and video are given the same display so one helper can check both.
        val display = AdDisplay.newBuilder().build()
        val fetch = SettableFuture.create<DisplayableFetchResult>()
        val banner = MetaBannerAd(context, "b", display).apply { load(fetch) }
        // The load callback resolves fetch with the banner, and the click completes the shared
        // click stream.
        banner.adView.listener!!.run { onAdLoaded(banner.adView); onAdClicked(banner.adView) }
        val videoFetch = SettableFuture.create<DisplayableFetchResult>()
        val video = CachedRewardedVideoAd(context, "v", display).apply { load(videoFetch) }
        val ad = video.ad
        ad.listener!!.onAdLoaded(ad)
        video.show()
        // show must call through to the network ad, which records that it was shown.
        assertTrue(ad.shown)
        // The impression, completion and close arrive in the order a finished video produces them.
        ad.listener!!.run { onLoggingImpression(ad); onRewardedVideoCompleted(); onRewardedVideoClosed() }
        display.assertPlayedThrough(banner, fetch, video, videoFetch)
    }
}

@RunWith(RobolectricTestRunner::class)
class MyTargetRewardedAdListenerTest {
    private val display = AdDisplay.newBuilder().build()
    private val fetch = SettableFuture.create<DisplayableFetchResult>()
    /**
     * Fields are rebuilt per test, so each test starts with a freshly loaded banner and an
     * unresolved fetch.
     */
    private val banner = MyTargetCachedBannerAd(context, 1, display).apply { load(fetch) }
    /**
     * Reads the lazily built view so the tests can reach its listener.
     */
    private val view = banner.adViewLazy.value

    @Test
    fun bannerAndRewardedPlayThrough() {
        view.listener!!.run { onLoad(view); onClick(view) }
        val rewardedFetch = SettableFuture.create<DisplayableFetchResult>()
        val rewarded = CachedRewardedAd(2, context, display).apply { load(rewardedFetch) }
        val ad = rewarded.getAd()
        ad.listener!!.onLoad(ad)
        rewarded.show()
        assertTrue(ad.shown)
        // The reward comes before the dismiss, so the close must keep the reward.
        ad.listener!!.run { onDisplay(ad); onReward(Reward("coins"), ad); onDismiss(ad) }
        display.assertPlayedThrough(banner, fetch, rewarded, rewardedFetch)
    }

    @Test
    fun noAdIsNoFill() {
        // A no-ad callback maps to NO_FILL whatever its error message says.
        view.listener!!.onNoAd(object : IAdLoadingError { override val message = "timeout" }, view)
        assertEquals(RequestFailure.NO_FILL, fetch.getNow(null).fetchFailure!!.errorType)
    }
}
