// Stand-in for the ad SDK's mediation request: the placement asked for, and how.
package com.fyber.fairbid.mediation.request

import com.fyber.fairbid.internal.Constants

class MediationRequest(
    val adType: Constants.AdType,
    val placementId: Int,
    val isRefresh: Boolean = false,
    val isTestSuiteRequest: Boolean = false,
    val bannerRefreshInterval: Int = 30,
    val isCancelled: Boolean = false
) {
    @Volatile
    var impressionStored: Boolean? = null
        private set

    fun setImpressionStoreUpdated(updated: Boolean) {
        impressionStored = updated
    }
}
