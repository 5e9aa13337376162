/*
 * Groups the DT Exchange SDK calls the adapter needs: initialization, privacy, debug logging, user
 * data sync and muting.
 */
package com.velvovik.adapters.digitalturbine

import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy

interface DTExchangeSdkController {
    fun initialize(adapter: DTExchangeAdapter)
    fun applyPrivacy(privacy: MediationPrivacy)
    fun setDebugMode(debug: Boolean)
    fun isInitialized(): Boolean
    fun syncUserData(adapter: DTExchangeAdapter)
    fun setMuted(muted: Boolean)
}
