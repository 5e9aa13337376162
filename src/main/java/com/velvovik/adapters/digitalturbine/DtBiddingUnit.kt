/*
 * Bidding unit for DTExchange that creates a fresh agent for each bid, waits for it to load and
 * turns the agent's impression data into a bid price. The agent type depends on the unit's ad
 * type. onLoaded fills in the demand source, price accuracy and eCPM, and sendNotice either hands
 * over a won ad or discards an expired one. Agents must implement DtAgentCallbacks, because a load
 * without impression data is turned into a failure.
 */
package com.velvovik.adapters.digitalturbine

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.fyber.fairbid.ads.LossNotificationReason

class DtBiddingUnit(
    adType: Int,
    data: MediationInfo,
    placementID: String
) : BiddingUnit(adType, data, placementID) {

    override fun getNetwork(): String {
        return "DTExchange"
    }

    override fun isAdCached(): Boolean {
        // The ad counts as cached only if the base unit and the current agent both say it is.
        return super.isAdCached() && getAgent()?.isAdCached() == true
    }

    override fun initAgent(): MediationAgent {
        // Type 2 builds an interstitial adapter, type 4 a rewarded one and type 1 a banner agent.
        // Any other type throws NotImplementedError.
        return when (getType()) {
            2 ->
                FairBidInterstitialAdapter(getPlacementId())
            4 ->
                FairBidRewardedAdapter(getPlacementId())
            1 ->
                DtBannerAgent(getPlacementId())
            else -> throw NotImplementedError()
        }
    }

    override fun bid(request: BidRequest) {
        super.bid(request)
        // Each bid starts a new agent, and this unit listens for its load events.
        val agent = initAgent()
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        agent.beginRequest()
    }

    override fun onLoaded(agent: MediationAgent) {
        // Ignores loads from agents that are no longer current, such as one replaced by a later
        // bid.
        if (getAgent() != agent) {
            return
        }
        val callbacks = agent as? DtAgentCallbacks
        val impressionData = callbacks?.getImpressionData()
        if (impressionData == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }

        setDemandSource(impressionData.renderingSdk ?: "DTExchange")
        // Replaces the SDK's marketing name with the matching adapter name when an injected
        // network has that name. The first match wins.
        for ((network, adapterName) in DTExchangeAdapterInjector.getNetworkNames()) {
            if (network.marketingName == getDemandSource()) {
                setDemandSource(adapterName)
                break
            }
        }

        // netPayout is scaled by 1000 to give eCPM; for example, a payout of 0.0025 gives an eCPM
        // of 2.5.
        var ecpm = impressionData.netPayout * 1000.0
        if (ecpm > 0) {
            setPriceAccuracy(1)
        } else {
            agent.warning("Loaded with unknown price from ${impressionData.renderingSdk}")
            setPriceAccuracy(2)
            if (getDemandSource() == "Facebook") {
                ecpm = findNetworkECPM("Facebook", getType())
            } else if (getLastPrice() > 0) {
                ecpm = getLastPrice()
            }
        }
        // The agent's getNetwork then reports the resolved demand source instead of the default
        // name.
        callbacks?.setNetworkName(getDemandSource())
        setBid(BidResponse(ecpm))
        setExpiredDelay()
        super.onLoaded(agent)
    }

    override fun sendNotice(notice: AuctionNotice) {
        if (notice.isWon) {
            // A won auction responds with a null agent.
            notice.response(@Suppress("USELESS_CAST") null as? MediationAgent)
        } else if (isExpired()) {
            getAgent()?.log("Loaded ad has Expired")

            val callbacks = getAgent() as? DtAgentCallbacks
            callbacks?.handleLoss(LossNotificationReason.LostOnPrice)
            setAgent(null)
            resetBid()
        }
    }

}
