/*
 * Shared contract that lets DtBiddingUnit read impression data, set the winning network's name and
 * dispose an agent after a lost auction.
 */
package com.velvovik.adapters.digitalturbine

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.LossNotificationReason

interface DtAgentCallbacks {

    fun getImpressionData(): ImpressionData?

    fun handleLoss(lossNotificationReason: LossNotificationReason)

    fun setNetworkName(name: String?)

}
