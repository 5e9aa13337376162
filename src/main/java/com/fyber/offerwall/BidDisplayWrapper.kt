/*
 * Wraps a won APS bid at its price: load asks the APS API on the UI executor to render the bid,
 * the listener callbacks store the view or fail the result future, and show reports the stored
 * view as a banner or NOT_READY.
 */
package com.fyber.offerwall

import android.content.Context
import android.view.View
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import java.util.concurrent.ExecutorService

/**
 * A won APS bid at [cpm]. Loading renders it through the APS API on the UI thread and completes
 * resultFuture with this ad, or with NO_FILL when the API fails.
 */
class BidDisplayWrapper(
    val cpm: Double,
    private val bidInfo: String,
    private val adWidth: Int,
    private val adHeight: Int,
    private val resultFuture: SettableFuture<DisplayableFetchResult>,
    private val uiExecutor: ExecutorService,
    private val context: Context,
    private val apsApiWrapper: ApsApiWrapper,
    private val screenUtils: ScreenUtils,
    private val request: String
) : CachedAd, ApsApiWrapper.Listener, DisplayResult.BannerWrapper {
    val adDisplay: AdDisplay = AdDisplay.newBuilder().build()
    var adView: View? = null
        private set

    /**
     * The fetch options' network instance id is passed as the slot id; sizes go from dp to pixels.
     */
    fun load(fetchOptions: FetchOptions) = uiExecutor.execute {
        apsApiWrapper.fetchAd(context, fetchOptions.networkInstanceId, bidInfo, screenUtils.dpToPx(adWidth),
            screenUtils.dpToPx(adHeight), request, this)
    }

    override fun onAdLoaded(view: View) {
        // Stored before the future completes, so a show triggered by the result already finds the
        // view.
        adView = view
        resultFuture.set(DisplayableFetchResult(this))
    }

    override fun onAdFailed(message: String?) {
        // adView stays null, so a later show reports NOT_READY.
        resultFuture.set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, message)))
    }

    override fun onAdClicked() {
        adDisplay.clickEventStream.sendEvent(true)
    }

    override fun show(): AdDisplay = adDisplay.apply {
        // The same AdDisplay is returned on each call.
        displayEventStream.sendEvent(if (adView != null) DisplayResult(this@BidDisplayWrapper) else DisplayResult.NOT_READY)
    }
}
