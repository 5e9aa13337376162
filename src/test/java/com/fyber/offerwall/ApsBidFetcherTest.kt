/*
 * Checks bid loading by price point: a known price point loads the bid through the API wrapper and
 * completes the fetch future with a display wrapper priced from the adapter's table. An unknown
 * one fails the fetch as a configuration error without calling the API.
 */
package com.fyber.offerwall

import android.view.View
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.internal.*
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.sdk.mediation.adapter.amazon.AmazonAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class ApsBidFetcherTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fetch = SettableFuture.create<DisplayableFetchResult>()
    private val view = View(context)
    private var call: String? = null
    // Fake API: it records slot, bid info and size, and reports the view as loaded at once.
    private val api = ApsApiWrapper { _, slotId, bidInfo, width, height, _, listener ->
        call = "$slotId $bidInfo $width $height"
        listener.onAdLoaded(view)
    }
    // The price table holds only "pp1", at 2.5.
    private val fetcher = ApsBidFetcher(320, 50, ScreenUtils(context), FetchOptions(Constants.AdType.BANNER, "slot"),
        fetch, Executors.newSingleThreadExecutor(), context, object : ActivityProvider {}, api,
        AmazonPricePointFunction(AmazonAdapter().apply { pricePoints["pp1"] = 2.5 }))

    @Test
    fun knownPricePointLoadsBidDisplayWrapper() {
        fetcher.loadWithPricePoint("bid", "pp1")
        val ad = fetch.get(5, TimeUnit.SECONDS).cachedAd as BidDisplayWrapper
        assertEquals(2.5, ad.cpm, 0.0)
        assertEquals("slot bid 320 50", call)
    }

    @Test
    fun unknownPricePointFailsWithConfigurationError() {
        // getNow(null) needs the failure to be set before loadWithPricePoint returns; call stays
        // null because the API is never reached.
        fetcher.loadWithPricePoint("bid", "pp2")
        assertEquals(RequestFailure.CONFIGURATION_ERROR, fetch.getNow(null).fetchFailure!!.errorType)
        assertNull(call)
    }
}
