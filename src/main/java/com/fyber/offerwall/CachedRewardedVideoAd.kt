/*
 * Wraps a Meta rewarded video for one placement: load passes a listener holding the fetch future,
 * show plays it and returns the given display.
 */
package com.fyber.offerwall

import android.content.Context
import com.facebook.ads.RewardedVideoAd
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult

/**
 * Meta rewarded video.
 */
class CachedRewardedVideoAd(context: Context, placementId: String, val adDisplay: AdDisplay) : CachedAd {
    val ad = RewardedVideoAd(context, placementId)

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) = ad.loadAd(MetaRewardedVideoListener(this, fetchResult))

    override fun show(): AdDisplay {
        // Returns the constructor's display; show itself sends no event on it.
        ad.show()
        return adDisplay
    }
}
