/*
 * Turns a bid's encoded price point into an ad adapter and starts loading it, or fails the fetch.
 * A subclass supplies createAdapter, which pairs the decoded price with the bid info, and
 * loadMethod then receives that adapter. The decoding function comes in through the constructor,
 * and loadWithPricePoint is the single entry point that drives the whole path.
 */
package com.fyber.offerwall

import android.content.Context

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult

import java.util.concurrent.ExecutorService

abstract class AbstractBidLoader<AdAdapter>(
        val fetchResultFuture: SettableFuture<DisplayableFetchResult>,
        val uiThreadExecutorService: ExecutorService,
        val context: Context,
        val activityProvider: ActivityProvider,
        val apsApiWrapper: ApsApiWrapper,
        decodePricePoint: AmazonPricePointFunction,
        val loadMethod: (AdAdapter) -> Unit
) : PricePointLoader {

    /**
     * Stores the constructor's AmazonPricePointFunction as a plain String-to-Double function, so
     * the call below invokes it directly.
     */
    val decodePricePoint: (String) -> Double = decodePricePoint

    abstract fun createAdapter(price: Double, bidInfo: String): AdAdapter

    override fun loadWithPricePoint(bidInfo: String, encodedPricePoint: String) {
        // -1.0 marks a price point that could not be decoded
        decodePricePoint(encodedPricePoint).takeIf { it != -1.0 }?.let {
            loadMethod(createAdapter(it, bidInfo))
        } ?: fetchResultFuture.set(
            DisplayableFetchResult(
                FetchFailure(RequestFailure.CONFIGURATION_ERROR, "unknown price point")
            )
        )
    }
}
