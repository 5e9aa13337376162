package com.velvovik.mediation.bidding

import com.velvovik.mediation.MediationAgent

/** Asks a unit for a bid; [onResult] learns the unit once its bid, or its error, is known. */
class BidRequest(private val onResult: (BiddingUnit) -> Unit) {
    /**
     * This is called on success and on failure alike. The caller reads the unit's status and bid
     * to tell which.
     */
    fun complete(unit: BiddingUnit) = onResult(unit)
}

class BidResponse(val ecpm: Double)

/** The auction's outcome for a unit; a winner answers with the agent to show, null for its own. */
class AuctionNotice(val isWon: Boolean, private val onResponse: (MediationAgent?) -> Unit = {}) {
    fun response(agent: MediationAgent?) = onResponse(agent)
}
