/*
 * Keeps the set of ad type and placement pairs with auto-requesting off; absence means on.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import java.util.concurrent.ConcurrentHashMap

/** Auto-requesting is on for each placement until it is turned off. */
class AutoRequestController {
    private val disabled = ConcurrentHashMap.newKeySet<Pair<Constants.AdType, Int>>()

    fun setAutoRequest(placementId: Int, adType: Constants.AdType, enabled: Boolean) {
        // E.g. disabling REWARDED 5 twice, then enabling it once, turns it back on.
        if (enabled) disabled.remove(adType to placementId) else disabled.add(adType to placementId)
    }

    fun shouldAutoRequest(placementId: Int, adType: Constants.AdType) = (adType to placementId) !in disabled
}
