/*
 * Wraps a myTarget banner: the first load builds the view, gives it a listener holding this
 * wrapper and the fetch future, then loads it; show emits the wrapper as the banner result on
 * adDisplay.
 */
package com.fyber.offerwall

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.my.target.ads.MyTargetView

/**
 * myTarget banner; its view is created when first needed and shown as the banner once loaded.
 */
class MyTargetCachedBannerAd(context: Context, slotId: Int, val adDisplay: AdDisplay) :
    CachedAd, DisplayResult.BannerWrapper {
    /**
     * Stored as the Lazy, not its value, so the view is built only when value is first read.
     */
    val adViewLazy = lazy { MyTargetView(context, slotId) }

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) {
        val adView = adViewLazy.value
        adView.listener = MyTargetCachedBannerAdListener(this, fetchResult)
        adView.load()
    }

    override fun show(): AdDisplay = adDisplay.apply { displayEventStream.sendEvent(DisplayResult(this@MyTargetCachedBannerAd)) }
}
