package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.fairbid.sdk.placements.PlacementsHandler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Answers placement requests from what the placements handler holds, and acts on invalidated
 * fills and auto-requests.
 */
internal class MediationManager(
    private val placementsHandler: PlacementsHandler,
    private val autoRequestController: AutoRequestController,
    private val adShowEvents: AdShowEvents,
    private val activityProvider: ActivityProvider,
    private val executor: ScheduledExecutorService
) {
    /**
     * Reports the request's start and the placement's availability; a banner without a result
     * retries through its auto-request action after its refresh interval.
     */
    fun requestPlacement(
        request: MediationRequest,
        autoRequestBannerAction: (ActivityProvider, MediationRequest) -> Unit
    ): SettableFuture<PlacementRequestResult> {
        val id = request.placementId
        // The request start is sent before availability, so listeners always see them in this
        // order.
        adShowEvents.events.sendEvent(AdLifecycleEvent.RequestStartEvent(id, request.adType))
        val result = placementsHandler.getAuditResultImmediately(request.adType, id)
        // A missing result counts as unavailable, as does a result without a fill.
        adShowEvents.events.sendEvent(AdLifecycleEvent.AvailabilityEvent(id, request.adType, result?.hasFill() == true))
        val future = SettableFuture.create<PlacementRequestResult>()
        if (result != null) {
            // A result without a fill still completes the future normally.
            future.set(result)
        } else {
            if (request.adType == Constants.AdType.BANNER) {
                // Only banners retry. For example, a refresh interval of 30 runs the action 30
                // seconds later.
                executor.schedule(
                    { autoRequestBannerAction(activityProvider, request) },
                    request.bannerRefreshInterval.toLong(),
                    TimeUnit.SECONDS
                )
            }
            // The future fails at once; the scheduled retry does not touch it.
            future.setException(NoSuchElementException("No result for placement $id"))
        }
        return future
    }

    /** The placements whose fills were invalidated become unavailable. */
    fun handleInvalidatedFills(placementIds: Set<Int>, adType: Constants.AdType) {
        // Sent for every id, even one that was not available before.
        placementIds.forEach { adShowEvents.events.sendEvent(AdLifecycleEvent.AvailabilityEvent(it, adType, false)) }
    }

    /** Those placements are fetched again where auto-requesting is on. */
    fun refetchInvalidatedFills(placementIds: Set<Int>, adType: Constants.AdType) {
        // Placements with auto-request off are skipped. The new request carries only the ad type
        // and id.
        placementIds.filter { autoRequestController.shouldAutoRequest(it, adType) }
            .forEach { autoRequest(MediationRequest(adType, it)) }
    }

    fun autoRequest(request: MediationRequest) {
        // Listeners hear of the start before the fetch begins.
        adShowEvents.events.sendEvent(AdLifecycleEvent.RequestStartEvent(request.placementId, request.adType))
        placementsHandler.fetch(request)
    }
}
