/*
 * Mediation adapter for DTExchange that drives one of two SDK paths. The lazy controller is picked
 * from adSpotSdk the first time it is read, and isAdSpot then decides which agent each ad format
 * gets. Initialization runs through the controller. Whichever init callback fires, a start success
 * or failure or an InneractiveAdManager init, ends in onInitialized, which syncs user data on
 * success before passing the result to the base class.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.fyber.FairBid
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.velvovik.adapters.digitalturbine.DTExchangeSdkController
import com.velvovik.adapters.digitalturbine.DtBannerAgent
import com.velvovik.adapters.digitalturbine.DtBiddingUnit
import com.velvovik.adapters.digitalturbine.DtSdkInitializer
import com.velvovik.adapters.digitalturbine.FairBidInterstitialAdapter
import com.velvovik.adapters.digitalturbine.FairBidRewardedAdapter
import com.velvovik.adapters.dtexchange.DTExchangeFullscreenAgent
import com.velvovik.adapters.dtexchange.DTExchangeSdkSettings
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy

class DTExchangeAdapter : MediationAdapter("DTExchange"), FairBid.StartListener, InneractiveAdManager.InitListener {

    /**
     * The host's choice, read at the first start or agent: true drives the ad-spot SDK
     * (DTExchangeSdkSettings and DTExchangeFullscreenAgent), false the static-API SDK (DtSdkInitializer,
     * its interstitial, rewarded and banner agents, and DtBiddingUnit).
     */
    var adSpotSdk = false

    /**
     * Fixed on first access: changing adSpotSdk later has no effect on the controller or on the
     * agent choice.
     */
    private val controller: DTExchangeSdkController by lazy {
        if (adSpotSdk) DTExchangeSdkSettings() else DtSdkInitializer()
    }

    /**
     * Reads the controller, so calling it also fixes the SDK choice if it is not yet made.
     */
    private val isAdSpot get() = controller is DTExchangeSdkSettings

    override fun initMain() {
        controller.setDebugMode(settings.debugMode)
        controller.setMuted(settings.mutedAdSounds)
        controller.initialize(this)
    }

    override fun onInitialized(error: String?) {
        // User data reaches the ad-spot SDK only once it is initialized.
        if (error == null) controller.syncUserData(this)
        super.onInitialized(error)
    }

    /**
     * Privacy changes resync user data at once, with no check that initialization has finished.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        controller.applyPrivacy(privacy)
        controller.syncUserData(this)
    }

    override fun onStarted() = onInitialized(null)

    override fun onStartFailed(error: String) = onInitialized(error)

    override fun onInitDone(error: String?) = onInitialized(error)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        if (isAdSpot) DTExchangeFullscreenAgent(info.identifier, info.markup)
        else FairBidInterstitialAdapter(info.identifier)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        if (isAdSpot) DTExchangeFullscreenAgent(info.identifier, info.markup)
        else FairBidRewardedAdapter(info.identifier)

    /**
     * The ad-spot path has no banner agent of its own and defers to the base class; the static
     * path sets the requested size on its agent.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationAgent =
        if (isAdSpot) super.initBanner(info, size)
        else DtBannerAgent(info.identifier).also { it.size = size }

    override fun initBidding(type: Int, info: MediationInfo) =
        if (isAdSpot) super.initBidding(type, info) else DtBiddingUnit(type, info, info.identifier)
}
