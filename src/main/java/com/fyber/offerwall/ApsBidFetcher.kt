/*
 * Fetches a bid through AbstractBidLoader and turns a price and bid info into a BidDisplayWrapper
 * sized to the configured width and height. Most constructor arguments go straight to the base
 * loader, with the fetch options wrapped in a FetchOptionsWrapper.
 */
package com.fyber.offerwall

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import java.util.concurrent.ExecutorService

class ApsBidFetcher(
    private val adWidth: Int,
    private val adHeight: Int,
    private val screenUtils: ScreenUtils,
    fetchOptions: FetchOptions,
    fetchResultFuture: SettableFuture<DisplayableFetchResult>,
    uiThreadExecutorService: ExecutorService,
    context: Context,
    activityProvider: ActivityProvider,
    apsApiWrapper: ApsApiWrapper,
    decodePricePoint: AmazonPricePointFunction
) :
    AbstractBidLoader<Any>(
        fetchResultFuture,
        uiThreadExecutorService,
        context,
        activityProvider,
        apsApiWrapper,
        decodePricePoint,
        FetchOptionsWrapper(fetchOptions)
    ) {

    /**
     * The wrapper reuses the loader's fetch future, UI executor, context and API wrapper, so
     * showing it completes the same future the loader was given.
     */
    override fun createAdapter(cpm: Double, bidInfo: String): Any {
        return BidDisplayWrapper(
            cpm,
            bidInfo,
            adWidth,
            adHeight,
            fetchResultFuture,
            uiThreadExecutorService,
            context,
            apsApiWrapper,
            screenUtils,
            DefaultRequestBuilder.build("newBuilder().build()")
        )
    }
}
