// Stand-in for the ad SDK's placements handler: keeps the audited results and invalidations it is
// given, and the fetches asked of it.
package com.fyber.fairbid.sdk.placements

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.offerwall.PlacementRequestResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PlacementsHandler {
    private val results = ConcurrentHashMap<Pair<Constants.AdType, Int>, PlacementRequestResult>()
    private val invalidated = ConcurrentHashMap.newKeySet<Pair<Constants.AdType, Int>>()
    val fetches = CopyOnWriteArrayList<MediationRequest>()

    fun putAuditResult(result: PlacementRequestResult) {
        results[result.adType to result.placementId] = result
    }

    fun invalidateFill(adType: Constants.AdType, placementId: Int) {
        invalidated += adType to placementId
    }

    fun getAuditResultImmediately(adType: Constants.AdType, placementId: Int) = results[adType to placementId]

    fun removeCachedPlacement(placementId: Int, adType: Constants.AdType) {
        results.remove(adType to placementId)
    }

    fun removeInvalidatedFills(adType: Constants.AdType): Set<Int> =
        invalidated.filter { it.first == adType }.onEach { invalidated.remove(it); results.remove(it) }.map { it.second }.toSet()

    fun fetch(request: MediationRequest) {
        fetches += request
    }
}
