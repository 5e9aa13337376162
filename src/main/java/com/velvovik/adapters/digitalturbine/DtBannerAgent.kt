/*
 * Banner agent that keeps the container view, impression data and network name reported for one
 * placement. The bidding unit calls requestAd, which clears the previous result, locates the
 * activity and moves to the main thread, where onRequestMainThread passes itself to
 * DtBannerManager.showBanner. The manager fills the view and impression data through the setters
 * and reports load, click and failure back to this agent. disposeAd undoes that link so the
 * placement can be handed to another agent.
 */
package com.velvovik.adapters.digitalturbine

import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.LossNotificationReason

class DtBannerAgent(placementID: String) : MediationBannerAgent(placementID), DtAgentCallbacks {

    private var bannerView: FrameLayout? = null
    private var impressionData: ImpressionData? = null
    private var networkName: String? = null
    /**
     * DtBannerManager.showBanner reads this flag; a competing agent may take the placement while
     * this is false only if this agent's view has no parent.
     */
    private var impressionCompleted = false

    override fun getView(): FrameLayout? = bannerView

    fun setBannerView(view: FrameLayout?) {
        bannerView = view
    }

    override fun getImpressionData(): ImpressionData? = impressionData

    fun setImpressionData(data: ImpressionData?) {
        impressionData = data
    }

    override fun setNetworkName(name: String?) {
        networkName = name
    }

    fun getNetworkName(): String? = networkName

    fun isImpressionCompleted(): Boolean = impressionCompleted

    /**
     * Once set, the flag stays true for the rest of this agent's life; requestAd does not reset
     * it.
     */
    override fun impressionComplete() {
        impressionCompleted = true
    }

    override fun onRequestMainThread() {
        DtBannerManager.showBanner(this, getPlacementId())
    }

    override fun requestAd() {
        setNetworkName(null)
        setImpressionData(null)
        findActivity()
        requestMainThread()
    }

    override fun disposeAd() {
        super.disposeAd()
        setImpressionData(null)
        setNetworkName(null)
        // Marks the agent as finished so a later agent requesting the same placement is not
        // rejected.
        impressionCompleted = true
        // The view is set only by DtBannerManager.showBanner, so a null view means this agent
        // never registered with the manager.
        if (getView() != null) {
            DtBannerManager.releaseAgent(this)
        }
        setBannerView(null)
    }

    /**
     * Uses the rendering instance id once impression data has arrived, and the base identifier
     * before then or after disposal.
     */
    override fun getIdentifier(): String {
        return getImpressionData()?.networkInstanceId
            ?: super.getIdentifier()
    }

    override fun getNetwork(): String {
        return getNetworkName() ?: "DTExchange"
    }

    /**
     * A lost auction discards the banner entirely, whatever the reason.
     */
    override fun handleLoss(lossNotificationReason: LossNotificationReason) {
        disposeAd()
    }
}
