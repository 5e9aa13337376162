/*
 * Wraps a Meta banner view: load starts the view's fetch with a listener holding this wrapper and
 * the fetch future, and show emits the wrapper as the banner result on adDisplay.
 */
package com.fyber.offerwall

import android.content.Context
import com.facebook.ads.AdView
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult

/**
 * Meta banner; its view is shown as the banner once loaded.
 */
class MetaBannerAd(context: Context, placementId: String, val adDisplay: AdDisplay) :
    CachedAd, DisplayResult.BannerWrapper {
    val adView = AdView(context, placementId)

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) = adView.loadAd(MetaCachedBannerAdListener(this, fetchResult))

    /**
     * this@MetaBannerAd names the wrapper; inside apply, plain this is the AdDisplay.
     */
    override fun show(): AdDisplay = adDisplay.apply { displayEventStream.sendEvent(DisplayResult(this@MetaBannerAd)) }
}
