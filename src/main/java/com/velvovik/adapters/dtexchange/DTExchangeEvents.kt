/*
 * Turns DTExchange SDK outcomes into mediation-agent calls: impression revenue and load failures.
 */
package com.velvovik.adapters.dtexchange

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.velvovik.mediation.MediationAgent

internal object DTExchangeEvents {

    /** The impression's revenue: its price, or the unit's CPM when the SDK gives none. */
    fun reportImpression(agent: MediationAgent, impressionData: ImpressionData) {
        agent.onAdRevenuePaid(impressionData.pricing?.value ?: agent.cpm)
    }

    fun reportLoadFailure(agent: MediationAgent, errorCode: InneractiveErrorCode?) {
        // NO_FILL passes a code alone. Connection, timeout and configuration errors pass their
        // name with a code. Any other code, or null, passes its toString, such as "null", with
        // code 0.
        when (errorCode) {
            InneractiveErrorCode.NO_FILL -> agent.onAdFailedToLoad(3)
            InneractiveErrorCode.CONNECTION_ERROR -> agent.onAdFailedToLoad(errorCode.name, 2)
            InneractiveErrorCode.LOAD_TIMEOUT -> agent.onAdFailedToLoad(errorCode.name, 4)
            InneractiveErrorCode.INVALID_CONFIGURATION -> agent.onAdFailedToLoad(errorCode.name, 6)
            else -> agent.onAdFailedToLoad(errorCode.toString(), 0)
        }
    }
}
