/*
 * Wraps a myTarget rewarded ad for one slot; loading attaches a listener with the fetch future,
 * and showing returns the given display.
 */
package com.fyber.offerwall

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.my.target.ads.RewardedAd

/**
 * myTarget rewarded ad.
 */
class CachedRewardedAd(slotId: Int, context: Context, val adDisplay: AdDisplay) : CachedAd {
    private val ad = RewardedAd(slotId, context)

    fun getAd(): RewardedAd = ad

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) {
        // Set before load() so the load's callbacks reach this ad and the future.
        ad.listener = MyTargetRewardedAdListener(this, fetchResult)
        ad.load()
    }

    override fun show(): AdDisplay {
        ad.show()
        return adDisplay
    }
}
