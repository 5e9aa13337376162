/*
 * Base agent for fullscreen FairBid ads. It implements both the interstitial and rewarded
 * listeners, so one subclass can receive either SDK's callbacks. Availability is reported only
 * after the subclass's fetchImpressionData returns data with a demand source. If that data is not
 * ready when onAvailable fires, the check is repeated once on the main thread after one second
 * before the load fails. Show, click, completion and hide callbacks are forwarded to the matching
 * MediationAgent events. The stored impression data supplies the identifier, and the network name
 * set by the bidding unit supplies getNetwork.
 */
package com.velvovik.adapters.digitalturbine

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener

abstract class DtFullscreenAgent(placementID: String) : MediationAgent(placementID),
    DtAgentCallbacks, InterstitialListener, RewardedListener {

    private var impressionData: ImpressionData? = null
    private var networkName: String? = null

    override fun getImpressionData(): ImpressionData? = impressionData

    fun setImpressionData(data: ImpressionData?) {
        impressionData = data
    }

    override fun setNetworkName(name: String?) {
        networkName = name
    }

    /**
     * Subclasses supply the current impression data for their placement; returning null or
     * throwing is handled by loadImpressionData.
     */
    abstract fun fetchImpressionData(): ImpressionData?

    fun getNetworkName(): String? = networkName

    /**
     * Returns true when data is not ready, so the caller may retry.
     */
    private fun loadImpressionData(): Boolean {
        try {
            val impressionData = fetchImpressionData()
            // Data without a demand source counts as not ready, and the method returns true so the
            // caller can retry.
            if (impressionData?.demandSource != null) {
                setImpressionData(impressionData)
                val data = getImpressionData()
                setCreativeIdentifier(data?.creativeId)
                onAdLoaded()
                return false
            }
        } catch (t: Throwable) {
            // A fetch exception reports failure and returns false, so no retry follows.
            onAdFailedToLoad("$t", 0)
            return false
        }
        return true
    }

    override fun disposeAd() {
        super.disposeAd()
        setNetworkName(null)
        setImpressionData(null)
    }

    override fun getIdentifier(): String {
        return getImpressionData()?.networkInstanceId
            ?: super.getIdentifier()
    }

    override fun getNetwork(): String {
        return getNetworkName() ?: "DTExchange"
    }

    override fun onRequestStart(placementID: String) {
    }

    /**
     * The show impression replaces the data saved at load time.
     */
    override fun onShow(placementID: String, impressionData: ImpressionData) {
        setImpressionData(impressionData)
        onAdShown()
    }

    override fun onShowFailure(placementID: String, impressionData: ImpressionData) {
        showFailed("Internal")
    }

    override fun onAvailable(placementID: String) {
        // Impression data may not be ready yet: retry once after a delay
        if (loadImpressionData()) {
            // Retries exactly once after 1000 ms. If the data is still not ready, the load fails
            // instead of waiting further.
            CASHandler.main(1000) {
                if (loadImpressionData()) {
                    onAdFailedToLoad("Loaded but Impression Data is null", 0)
                }
            }
        }
    }

    override fun onUnavailable(placementID: String) {
        onAdFailedToLoad(3)
    }

    override fun onClick(placementID: String) {
        onAdClicked()
    }

    /**
     * Reports completion only when the SDK says the user earned the reward.
     */
    override fun onCompletion(placementID: String, userRewarded: Boolean) {
        if (userRewarded) {
            onAdCompleted()
        }
    }

    override fun onHide(placementID: String) {
        onAdClosed()
    }
}
