package com.velvovik.mediation.bidding;

import android.os.SystemClock;

import com.velvovik.internal.mediation.AgentListener;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.MediationUnit;

import java.util.HashMap;

/**
 * A unit that bids: on a bid request it loads an agent of its type and answers the request's caller
 * with the price of the loaded ad. A bid expires 30 minutes after its load.
 */
public abstract class BiddingUnit extends MediationUnit implements AgentListener {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long EXPIRED_DELAY = 30 * 60 * 1000L;
    /** The last exact eCPM of each demand source and ad type. */
    private static final HashMap<String, Double> networkECPM = new HashMap<>();

    private final int type;
    private final String placementId;
    private MediationAgent agent;
    private BidRequest request;
    private BidResponse bid;
    private String demandSource;
    private int priceAccuracy;
    private double lastPrice;
    private long expiresAt;

    /** type: 1 banner, 2 interstitial, 4 rewarded. */
    public BiddingUnit(int type, MediationInfo data, String placementId) {
        super(data, 0.0);
        this.type = type;
        this.placementId = placementId;
    }

    public int getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public MediationAgent getAgent() {
        return agent;
    }

    /** A replaced agent is disposed. */
    public void setAgent(MediationAgent agent) {
        // Setting the same agent again keeps its ad. Only a different agent disposes the old one.
        if (this.agent != null && this.agent != agent) this.agent.safeDisposeAd();
        this.agent = agent;
    }

    public abstract MediationAgent initAgent();

    public abstract void sendNotice(AuctionNotice notice);

    /** Remembers the request whose caller learns the bid. */
    public void bid(BidRequest request) {
        this.request = request;
    }

    public void initAgentOnBidRequest(MediationAgent agent) {
        // The bid is cleared first, so no stale price or cached state shows while loading.
        resetBid();
        setStatusCode(2);
        setAgent(agent);
        // There is no waterfall manager, so the agent logs directly. Its CPM stays 0 until setBid.
        agent.initManager(null, 0.0, getNetworkInfo());
    }

    public void setSelfLoadListenerFor(MediationAgent agent) {
        agent.setLoadListener(this);
    }

    @Override
    public void onLoaded(MediationAgent agent) {
        // Results from an agent that has since been replaced are ignored.
        if (agent != this.agent) return;
        setStatusCode(0);
        setError(null);
        // Only exact prices are recorded, and only when the bid was set before the load finished.
        if (priceAccuracy == 1 && bid != null) networkECPM.put(demandSource + type, bid.getEcpm());
        if (request != null) request.complete(this);
    }

    @Override
    public void onFailedToLoad(MediationAgent agent) {
        if (agent != this.agent) return;
        // A failure drops the bid, so isAdCached turns false. Status and error are copied from the
        // agent.
        resetBid();
        setError(agent.getError());
        setStatusCode(agent.getStatusCode());
        if (request != null) request.complete(this);
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    /** 1 exact, 2 estimated. */
    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(int priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    /** The last exact eCPM a bid of this type from the network had; 0 without one. */
    public double findNetworkECPM(String net, int type) {
        Double ecpm = networkECPM.get(net + type);
        return ecpm == null ? 0.0 : ecpm;
    }

    /** The eCPM of this unit's previous bid. */
    public double getLastPrice() {
        return lastPrice;
    }

    public BidResponse getBid() {
        return bid;
    }

    public void setBid(BidResponse bid) {
        this.bid = bid;
        // lastPrice survives resetBid, unlike the CPM.
        lastPrice = bid.getEcpm();
        setCpm(bid.getEcpm());
    }

    public void resetBid() {
        bid = null;
        setCpm(0.0);
    }

    public void setExpiredDelay() {
        // elapsedRealtime counts deep sleep, so a bid expires 30 minutes after this call even if
        // the device slept.
        expiresAt = SystemClock.elapsedRealtime() + EXPIRED_DELAY;
    }

    public boolean isExpired() {
        // Without a bid nothing expires.
        return bid != null && SystemClock.elapsedRealtime() >= expiresAt;
    }

    @Override
    public boolean isAdCached() {
        return bid != null;
    }
}
