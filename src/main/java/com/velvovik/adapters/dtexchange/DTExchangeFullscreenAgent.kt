/*
 * Loads and shows one DT Exchange fullscreen ad, acting as request, display and reward listener
 * for the spot it creates. requestAd builds a fullscreen unit controller with a video content
 * controller, attaches it to a new spot and starts the load. SDK callbacks become MediationAgent
 * events, while revenue and load failures go to DTExchangeEvents. The spot lives from requestAd
 * until disposeAd destroys it.
 */
package com.velvovik.adapters.dtexchange

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

class DTExchangeFullscreenAgent(placementId: String, private val bidToken: String?) :
    MediationAgent(placementId), InneractiveAdSpot.RequestListener,
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveFullScreenAdRewardedListener {

    init {
        setWaitForPayments(true)
    }

    /**
     * Set in requestAd and cleared in disposeAd; while it is null, isAdCached is false and showAd
     * reports not ready.
     */
    private var spot: InneractiveAdSpot? = null

    override fun disposeAd() {
        super.disposeAd()
        spot?.run {
            destroy()
            spot = null
        }
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && spot != null
    }

    override fun onAdClicked(adSpot: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdDismissed(adSpot: InneractiveAdSpot?) {
        onAdClosed()
    }

    override fun onAdEnteredErrorState(
        adSpot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        // A null error is reported as the text "null".
        showFailed(error.toString())
    }

    override fun onAdImpression(adSpot: InneractiveAdSpot?) {
        // We not using this callback
    }

    /**
     * The creative id is set before onAdShown so it is already in place when the shown event is
     * raised.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData) {
        setCreativeIdentifier(impressionData.creativeId)
        onAdShown()

        // Report revenue
        DTExchangeEvents.reportImpression(this, impressionData)
    }

    /**
     * The reward callback is reported as ad completion.
     */
    override fun onAdRewarded(adSpot: InneractiveAdSpot?) {
        onAdCompleted()
    }

    /**
     * Browser and external app transitions are not forwarded.
     */
    override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
    }

    override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
        DTExchangeEvents.reportLoadFailure(this, errorCode)
    }

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
        onAdLoaded()
    }

    override fun requestAd() {
        val contentController = InneractiveFullscreenVideoContentController()
        val fullscreenUnitController = InneractiveFullscreenUnitController()
        fullscreenUnitController.addContentController(contentController)
        fullscreenUnitController.setEventsListener(this)
        fullscreenUnitController.setRewardedListener(this)

        val newSpot = InneractiveAdSpotManager.get().createSpot()
        spot = newSpot
        newSpot.addUnitController(fullscreenUnitController)
        newSpot.setRequestListener(this)

        // With a bid token the spot loads that token; with none it requests the placement by id.
        bidToken?.let {
            newSpot.loadAd(it)
        } ?: newSpot.requestAd(InneractiveAdRequest(placementId))
    }

    override fun showAd(activity: Activity) {
        val controller = spot?.selectedUnitController
        // Shows only when the spot has picked a fullscreen controller and reports ready; any other
        // state, including no spot, reports not ready.
        if (controller is InneractiveFullscreenUnitController && spot!!.isReady) {
            controller.show(activity)
        } else {
            onAdNotReadyToShow()
        }
    }
}
