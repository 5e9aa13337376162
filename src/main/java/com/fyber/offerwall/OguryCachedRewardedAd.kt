/*
 * Wraps an Ogury opt-in video: load attaches a listener holding the fetch future and this ad, then
 * loads; show starts playback and returns the AdDisplay on which outcomes arrive.
 */
package com.fyber.offerwall

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.ogury.ed.OguryOptinVideoAd

/**
 * Ogury opt-in video; closing it without a reward reports no reward.
 */
class OguryCachedRewardedAd(adUnitId: String, context: Context, adDisplay: AdDisplay) :
    AbstractCachedAd(adUnitId, context, adDisplay, true) {

    val ad = OguryOptinVideoAd(context, adUnitId)

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) {
        // Set before load, so the load's callbacks reach it.
        ad.listener = OguryCachedRewardedAdListener(fetchResult, this)
        ad.load()
    }

    override fun show(): AdDisplay {
        ad.show()
        return adDisplay
    }
}
