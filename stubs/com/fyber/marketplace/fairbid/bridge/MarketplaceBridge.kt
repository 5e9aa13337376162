// Stand-in for the marketplace bridge: it keeps the load listener, its ads keep their show listener, and nothing loads by itself.
package com.fyber.marketplace.fairbid.bridge

import android.app.Activity
import org.json.JSONObject

class MarketplaceBridge {
    var loadListener: MarketplaceAdLoadListener? = null

    /**
     * The real bridge loads from the auction response and answers through the listener, while this
     * stub calls nothing.
     */
    fun loadInterstitialAd(
        placementId: String, auctionResponseBody: JSONObject, headers: Map<String, String>,
        listener: MarketplaceAdLoadListener
    ) {
        loadListener = listener
    }

    fun loadBannerAd(
        placementId: String, auctionResponseBody: JSONObject, headers: Map<String, String>,
        listener: MarketplaceBannerListener
    ) {
        loadListener = listener
    }
}

interface MarketplaceBridgeAd

class MarketplaceBannerAd : MarketplaceBridgeAd

class MarketplaceInterstitialAd : MarketplaceBridgeAd {
    var isAvailable = false
    var showListener: MarketplaceAdShowListener? = null

    fun show(activity: Activity, listener: MarketplaceAdShowListener) {
        showListener = listener
    }
}

interface MarketplaceAdLoadListener {
    fun onAdLoaded(ad: MarketplaceBridgeAd)
    fun onAdLoadFailed(error: MarketplaceAdLoadError)
}

interface MarketplaceBannerListener : MarketplaceAdLoadListener

interface MarketplaceAdShowListener {
    fun onShow()
    fun onClick()
    fun onClose()
}

class MarketplaceAdLoadError(val errorType: ErrorType, val errorMessage: String?) {
    enum class ErrorType { NO_FILL, NETWORK_ERROR, TIMEOUT, UNKNOWN }

    override fun toString() = "$errorType: $errorMessage"
}
