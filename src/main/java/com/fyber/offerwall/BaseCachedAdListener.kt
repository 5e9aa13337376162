/*
 * Bridges Ogury's opt-in video callbacks: load and error complete the fetch future, while display,
 * click and close go to the cached ad.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.ogury.ed.OguryError
import com.ogury.ed.OguryOptinVideoAdListener

/**
 * Completes the fetch result on load or error, and reports display, click and close to the cached ad.
 */
abstract class BaseCachedAdListener<T : AbstractCachedAd>(
    private val fetchResult: SettableFuture<DisplayableFetchResult>,
    protected val cachedAd: T
) : OguryOptinVideoAdListener {

    override fun onAdLoaded() {
        // The fetch succeeds with the cached ad itself as the displayable result.
        fetchResult.set(DisplayableFetchResult(cachedAd))
    }

    override fun onAdError(error: OguryError) {
        // Any Ogury error counts as UNKNOWN, carrying its message.
        fetchResult.set(DisplayableFetchResult(FetchFailure(RequestFailure.UNKNOWN, error.message)))
    }

    /**
     * Display is reported as success only; no callback here sends a display failure.
     */
    override fun onAdDisplayed() = cachedAd.adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)

    override fun onAdClicked() = cachedAd.onClick()

    override fun onAdClosed() = cachedAd.onClose()
}
