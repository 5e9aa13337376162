/*
 * Loads a marketplace interstitial from an auction response and shows it on the foreground
 * activity. load hands the response body and headers to the bridge along with a
 * MarketplaceLoadListener that holds the fetch future. marketplaceAd starts as null, and both
 * availability and showing depend on it being set.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.marketplace.fairbid.bridge.MarketplaceBridge
import com.fyber.marketplace.fairbid.bridge.MarketplaceInterstitialAd
import org.json.JSONObject

internal class MarketplaceCachedInterstitialAd(
    private val activityProvider: ActivityProvider,
    private val placementId: String,
    private val marketplaceBridge: MarketplaceBridge,
    val adDisplay: AdDisplay
) : CachedAdBase() {

    /**
     * While this is null, isAvailable reports false and show only returns adDisplay without
     * emitting anything.
     */
    var marketplaceAd: MarketplaceInterstitialAd? = null

    // region Load

    override val isAvailable: Boolean
        get() = marketplaceAd?.isAvailable ?: false

    override fun load(
        fetchResult: SettableFuture<DisplayableFetchResult>,
        auctionResponseBody: JSONObject,
        headers: Map<String, String>
    ) {
        Logger.debug("MarketplaceCachedInterstitialAd - load() called")
        marketplaceBridge.loadInterstitialAd(
            placementId,
            auctionResponseBody,
            headers,
            MarketplaceLoadListener(this, fetchResult)
        )
    }


    // endregion

    // region Show
    override fun show(): AdDisplay {
        Logger.debug("MarketplaceCachedInterstitialAd - show() called")

        val activity = activityProvider.foregroundActivity
        // With no foreground activity, an INTERNAL_ERROR display result is sent and the ad is not
        // shown.
        if (activity == null) {
            adDisplay.displayEventStream.sendEvent(
                DisplayResult(
                    DisplayResult.Error(
                        DisplayResult.ErrorType.INTERNAL_ERROR,
                        "There's no foreground activity to show the interstitial",
                        null
                    )
                )
            )
            return adDisplay
        }
        // The show listener receives this cached ad so that later display events can be routed
        // back to it.
        marketplaceAd?.show(activity, MarketplaceShowListener(this))

        return adDisplay
    }

    // endregion
}
