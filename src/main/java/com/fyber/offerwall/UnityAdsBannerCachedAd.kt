/*
 * Wraps a Unity Ads banner view: load sets a listener holding the fetch future and this wrapper,
 * then loads the view; show emits the wrapper as the banner result on adDisplay.
 */
package com.fyber.offerwall

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.unity3d.services.banners.BannerView

/**
 * Unity Ads banner; its view is shown as the banner once loaded.
 */
class UnityAdsBannerCachedAd(context: Context, placementId: String, val adDisplay: AdDisplay) :
    CachedAd, DisplayResult.BannerWrapper {
    val bannerView = BannerView(context, placementId)

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) {
        // The listener goes in before load so no load callback is missed.
        bannerView.listener = UnityAdsBannerListener(fetchResult, this)
        bannerView.load()
    }

    override fun show(): AdDisplay = adDisplay.apply { displayEventStream.sendEvent(DisplayResult(this@UnityAdsBannerCachedAd)) }
}
