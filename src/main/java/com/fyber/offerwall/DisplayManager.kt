/*
 * Shows ad placements that have already been fetched. show looks up an audited placement result;
 * when none exists it sends not-ready and no-fill reports, and otherwise it hands the result to
 * startShow. requestAd starts a new placement request and leaves the rest to a completion
 * listener. startShow builds a PlacementShow, takes the placement out of the cache, defines
 * callbacks for the will-show, fallback, winner-failure, shown and error cases, and then either
 * shows the winning network or reports no fill. Once an ad is shown, observeDisplayFutures prunes
 * invalidated fills, schedules a MediateRefreshTask and may auto-request another ad. Listeners run
 * on the shared executorService, and banners also get a five-second first-event timeout.
 */
package com.fyber.offerwall

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.ads.ShowOptions
import com.fyber.fairbid.common.concurrency.FutureUtils
import com.fyber.fairbid.common.concurrency.ResultForwarder
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.ErrorDisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.internal.Utils
import com.fyber.fairbid.mediation.NetworkResult
import com.fyber.fairbid.mediation.config.MediateEndpointHandler
import com.fyber.fairbid.mediation.config.MediateRefreshTask
import com.fyber.fairbid.mediation.config.MediationConfig
import com.fyber.fairbid.mediation.display.NetworkModel
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.fairbid.sdk.placements.PlacementsHandler
import com.fyber.fairbid.user.UserInfo
import java.util.Date
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Every field is an injected val, so the class keeps no mutable state of its own; any coordination
 * across threads happens in the futures, stores and managers it calls.
 */
internal class DisplayManager(
    val executorService: ScheduledThreadPoolExecutor,
    val adLifecycleEventStream: AdShowEvents,
    val clockHelper: Utils.ClockHelper,
    val analyticsReporter: AdUnitFactory,
    val autoRequestController: AutoRequestController,
    val mediationConfig: MediationConfig,
    val impressionsStore: ImpressionsStore,
    val placementsHandler: PlacementsHandler,
    val expirationManager: ExpirationManager,
    val mediationManager: MediationManager,
    val mediateEndpointHandler: MediateEndpointHandler
) : DisplayRequestHandler {

    /**
     * Takes the start time before the lookup, so show timings include it. This path passes no
     * result callback, so the caller learns the outcome only through lifecycle events.
     */
    fun show(adType: Constants.AdType, placementId: Int, options: ShowOptions?) {
        val startTime = clockHelper.currentTimeMillis()
        // This lookup returns at once rather than waiting for a fetch; null means nothing is ready
        // for this ad type and placement.
        val placementRequestResult = placementsHandler.getAuditResultImmediately(adType, placementId)
        if (placementRequestResult == null) {
            Logger.error("Ad not fetched")
            adLifecycleEventStream.events.sendEvent(
                AdShowEvents.ShowLifecycleEvent(
                    placementId,
                    DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.NOT_READY, "Ad not fetched", RequestFailure.UNAVAILABLE)),
                    adType
                )
            )
            // SHOW_ATTEMPT is sent even on this failure path, so each failed show is recorded as
            // an attempt followed by a no-fill. The placement data is built by hand because no
            // mediation request exists here.
            val attemptEvent = analyticsReporter.attachPlacement(
                analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_ATTEMPT),
                adType,
                placementId
            )
            attemptEvent.placementData = PlacementEventData(null, null, AdTypeIds.idFor(adType), placementId, null, null)
            analyticsReporter.eventSender.send(attemptEvent, false)
            val noFillEvent = analyticsReporter.attachPlacement(
                analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_FAILURE_NO_FILL),
                adType,
                placementId
            )
            val noFillData = PlacementEventData(null, null, AdTypeIds.idFor(adType), placementId, null, null)
            // Marks the report as unfilled, so the no-fill event is not counted as a fill.
            noFillData.filled = false
            noFillEvent.placementData = noFillData
            analyticsReporter.eventSender.send(noFillEvent, false)
            return
        }
        Logger.debug("DisplayManager - isAvailable ($adType, $placementId) - true")
        startShow(placementRequestResult, startTime, options, null)
    }

    /**
     * Asynchronous entry point that does not block. The placement future completes later, and
     * PlacementRequestCompletionListener receives it on executorService. startTime is taken before
     * the request is issued, so measured durations include fetch time.
     */
    override fun requestAd(
        mediationRequest: MediationRequest,
        onDisplayResultAction: (DisplayResult, PlacementShow, AdDisplay) -> Unit,
        onErrorAction: (Throwable) -> Unit,
        autoRequestBannerAction: (ActivityProvider, MediationRequest) -> Unit
    ) {
        val startTime = clockHelper.currentTimeMillis()
        val placementRequest = mediationManager.requestPlacement(mediationRequest, autoRequestBannerAction)
        val placementId = mediationRequest.placementId
        placementRequest.addListener(
            PlacementRequestCompletionListener(
                placementRequest,
                onErrorAction,
                this,
                placementId,
                startTime,
                onDisplayResultAction
            ),
            executorService
        )
    }

    /**
     * Returns the PlacementShow at once; the outcome arrives later through the callbacks defined
     * below and through the billable display's event stream. onDisplayResultAction is null when
     * called from show.
     */
    fun startShow(
        placementRequestResult: PlacementRequestResult,
        startTime: Long,
        options: ShowOptions?,
        onDisplayResultAction: ((DisplayResult, PlacementShow, AdDisplay) -> Unit)?
    ): PlacementShow {
        val placementShow = PlacementShow(
            placementRequestResult,
            startTime,
            clockHelper,
            executorService,
            options
        )
        val placementId = placementRequestResult.placementId
        val adType = placementRequestResult.adType

        // Removes the result from the cache before any display work, so the placement is no longer
        // offered as cached once a show has begun, whether or not the show succeeds.
        placementsHandler.removeCachedPlacement(placementId, adType)
        val mediationRequest = placementRequestResult.mediationRequest

        Logger.info("DisplayManager - got placement request result")

        // Banners do not send SHOW_ATTEMPT here.
        if (adType != Constants.AdType.BANNER) {
            val attemptEvent = analyticsReporter.attachPlacement(
                analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_ATTEMPT),
                adType,
                placementId
            )
            attemptEvent.placementData = AdUnitFactory.placementDataOf(placementShow.placementRequest.mediationRequest)
            analyticsReporter.eventSender.send(attemptEvent, false)
        }

        // Display timeout in seconds, read from the SDK configuration for the ad type with a
        // default of 10. Banners and any other type get -1, which is passed on to showAd.
        val timeoutSeconds = when (adType) {
            Constants.AdType.INTERSTITIAL -> mediationConfig.sdkConfiguration.interstitial.get("display_timeout", 10)
            Constants.AdType.REWARDED -> mediationConfig.sdkConfiguration.rewarded.get("display_timeout", 10)
            else -> -1
        }

        // Settles the expiration future of this auction, if one is tracked, before the ad appears.
        // For refresh requests the SHOW_AD_INSTANCE_ATTEMPT event is skipped.
        val onWillShow: () -> Unit = {
            expirationManager.expirables[placementRequestResult.auctionData]?.expirationFuture?.set(null)
            if (!mediationRequest.isRefresh) {
                val instanceAttemptEvent = analyticsReporter.attachPlacement(
                    analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_AD_INSTANCE_ATTEMPT),
                    placementShow.placementRequest.adType,
                    placementShow.placementRequest.placementId
                )
                AdUnitFactory.attachShowRequestData(instanceAttemptEvent, placementShow)
                AdUnitFactory.attachShowNetworkData(instanceAttemptEvent, placementShow)
                instanceAttemptEvent.auctionData = AdUnitFactory.auctionDataOf(placementShow.auctionData)
                analyticsReporter.eventSender.send(instanceAttemptEvent, false)
            }
        }

        // The NetworkModel argument is ignored. The network data comes from the network model
        // currently on placementShow, and falls back to the request's network name when that model
        // is null. Every such event is tagged with fallback reason "show_failure".
        val onFallbackAttempt: (NetworkModel, AuctionData, PlacementShow.ShowSource) -> Unit = { _, auctionData, showSource ->
            val fallbackEvent = analyticsReporter.attachPlacement(
                analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_AD_FALLBACK_ATTEMPT),
                placementShow.placementRequest.adType,
                placementShow.placementRequest.placementId
            )
            fallbackEvent.placementData = AdUnitFactory.placementDataOf(placementShow.placementRequest.mediationRequest)
            val shownNetworkModel = placementShow.networkModel
            fallbackEvent.networkData = if (shownNetworkModel != null) {
                AdUnitFactory.networkDataOf(shownNetworkModel)
            } else {
                PlacementNetworkData(placementShow.placementRequest.networkName)
            }
            fallbackEvent.customParams["fallback"] = true
            fallbackEvent.customParams["fallback_name"] = showSource.label
            fallbackEvent.customParams["fallback_reason"] = "show_failure"
            fallbackEvent.auctionData = AdUnitFactory.auctionDataOf(auctionData)
            analyticsReporter.eventSender.send(fallbackEvent, false)
        }

        // Reports two durations measured from one clock reading. For example, with the request
        // started at 1000, the show at 4000 and the failure at 4500, it reports 500 since the show
        // and 3500 since the request.
        val onFailToShowRequestWinner: (PlacementShow, DisplayResult) -> Unit = { failedShow, displayResult ->
            val currentTimeMillis = clockHelper.currentTimeMillis()
            analyticsReporter.reportFailToShowWinner(
                failedShow,
                currentTimeMillis - failedShow.startTimeMillis,
                currentTimeMillis - placementRequestResult.requestStartTime,
                displayResult.errorMessage
            )
        }

        // For banners, it arms the first-event timeout and passes the first display result to
        // onDisplayResultAction, if one was given. For every type, it sends the shown lifecycle
        // event and attaches the display observers. The impression is recorded only when
        // adDisplayedListener completes with true.
        val onShowAction: (adDisplay: AdDisplay, winningNetworkResult: NetworkResult) -> Unit = { adDisplay, winningNetworkResult ->
            if (adType == Constants.AdType.BANNER) {
                scheduleFirstEventTimeout(adDisplay, adType)
                adDisplay.displayEventStream.firstEventFuture.addListener({ firstResult, _ ->
                    if (firstResult != null && onDisplayResultAction != null) {
                        onDisplayResultAction(firstResult, placementShow, adDisplay)
                    }
                }, executorService)
            }
            adLifecycleEventStream.events.sendEvent(AdShowEvents.ShowLifecycleEvent(placementShow, adDisplay))
            observeDisplayFutures(placementsHandler, mediationRequest, adDisplay, adType, placementId)

            adDisplay.adDisplayedListener.addListener({ trigger, _ ->
                if (trigger == true) {
                    val networkModel = winningNetworkResult.networkModel
                    val adUnitId = networkModel.adUnitId
                    val networkId = networkModel.networkId
                    // Records the impression in the past_impressions table; -1 when the insert fails
                    val storedImpressionId: Long = synchronized(impressionsStore) {
                        // The database is closed in finally whether the insert succeeds or throws.
                        // The lock on impressionsStore allows only one writer at a time through
                        // this block.
                        var database: SQLiteDatabase? = null
                        try {
                            database = impressionsStore.dbHelper.writableDatabase
                            val values = ContentValues()
                            values.put("placement_id", placementId)
                            values.put("ad_unit_id", adUnitId)
                            values.put("network_id", networkId)
                            // Stored in whole seconds; for example, 12_345 ms becomes 12.
                            values.put("timestamp", Date().time / 1000L)
                            database.insert("past_impressions", null, values)
                        } catch (e: SQLiteException) {
                            Logger.error("SQLiteException when inserting in the database", e)
                            -1L
                        } catch (e: RuntimeException) {
                            Logger.error("RuntimeException when inserting in the database", e)
                            -1L
                        } finally {
                            database?.close()
                        }
                    }
                    // insert returns the new row id; only a positive id counts as stored, so both
                    // -1 and 0 leave the flag false.
                    val impressionStoreUpdated = storedImpressionId > 0L
                    mediationRequest.setImpressionStoreUpdated(impressionStoreUpdated)

                    // BANNER_REFRESH_SUCCESS is sent only for refreshed banners, and only after
                    // the display trigger is true.
                    if (mediationRequest.isRefresh && Constants.AdType.BANNER == adType) {
                        val refreshEvent = analyticsReporter.attachPlacement(
                            analyticsReporter.eventFactory.createEvent(AnalyticsEventType.BANNER_REFRESH_SUCCESS),
                            mediationRequest.adType,
                            mediationRequest.placementId
                        )
                        refreshEvent.placementData = AdUnitFactory.placementDataOf(mediationRequest)
                        refreshEvent.networkData = AdUnitFactory.networkDataOf(winningNetworkResult.networkModel)
                        refreshEvent.auctionData = AdUnitFactory.auctionDataOf(placementRequestResult.auctionData)
                        refreshEvent.customParams["refresh_interval"] = mediationRequest.bannerRefreshInterval
                        refreshEvent.customParams["ecpm"] = AdUnitFactory.ecpmOf(winningNetworkResult)
                        refreshEvent.customParams["user_id"] = UserInfo.getUserId()
                        val fallbackInfo = placementRequestResult.fallbackInfo
                        // fallbackInfo may be null. In that case the event records fallback false,
                        // and the name and reason are null.
                        refreshEvent.customParams["fallback"] = fallbackInfo?.isFallback ?: false
                        refreshEvent.customParams["fallback_name"] = fallbackInfo?.fallbackName
                        refreshEvent.customParams["fallback_reason"] = fallbackInfo?.fallbackReason?.reasonName
                        analyticsReporter.eventSender.send(refreshEvent, false)
                    }
                }
            }, executorService)
        }

        // Refreshed banners emit no error lifecycle event. Every other combination does. A
        // non-banner NO_FILL also sends a no-fill analytics event. The callback receives a newly
        // built empty AdDisplay, not the billable one.
        val onErrorShow: (DisplayResult) -> Unit = { displayResult ->
            val logToServer = !mediationRequest.isRefresh || adType != Constants.AdType.BANNER
            if (logToServer) {
                adLifecycleEventStream.events.sendEvent(
                    AdShowEvents.ShowLifecycleEvent(placementId, displayResult,
                        adType)
                )
            }
            if (displayResult.fetchFailure == RequestFailure.NO_FILL && adType != Constants.AdType.BANNER) {
                val noFillEvent = analyticsReporter.attachPlacement(
                    analyticsReporter.eventFactory.createEvent(AnalyticsEventType.SHOW_FAILURE_NO_FILL),
                    adType,
                    placementId
                )
                val noFillData = PlacementEventData(null, null, AdTypeIds.idFor(adType), placementId, null, null)
                noFillData.filled = false
                noFillEvent.placementData = noFillData
                analyticsReporter.eventSender.send(noFillEvent, false)
            }
            onDisplayResultAction?.invoke(displayResult, placementShow, AdDisplay.newBuilder().build())
        }

        val showMediationRequest = placementShow.placementRequest.mediationRequest

        // There are three outcomes. A fill with a winner is shown. A fill without a winner reports
        // NO_FILL. No fill on a request that is not cancelled also reports NO_FILL. A cancelled
        // request without fill reports nothing and returns placementShow as it is.
        if (placementShow.placementRequest.hasFill()) {
            Logger.info("PlacementShow - the placement request has a fill")
            val winnerNetworkResult = placementShow.placementRequest.winner
            if (winnerNetworkResult == null) {
                val displayError =
                    DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.NOT_READY, "There's no fill to show", RequestFailure.NO_FILL))
                // The error goes into the billable display's stream as well as to onErrorShow, so
                // listeners on that display see the failure too.
                placementShow.billableDisplay.displayEventStream.sendEvent(displayError)
                onErrorShow(displayError)
            } else {
                // showOnNetwork is called first, and its result is passed to showAd along with the
                // timeout and callbacks. onShowAction runs right after showAd returns, without
                // waiting for the ad to actually appear.
                placementShow.showAd(
                    placementShow.showOnNetwork(winnerNetworkResult, onWillShow),
                    timeoutSeconds,
                    showMediationRequest,
                    placementShow.showSource,
                    onWillShow,
                    onFailToShowRequestWinner,
                    onFallbackAttempt
                )
                onShowAction(placementShow.billableDisplay, winnerNetworkResult)
            }
        } else if (!showMediationRequest.isCancelled) {
            val result =
                DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.NOT_READY, "No fill for this request", RequestFailure.NO_FILL))
            placementShow.billableDisplay.displayEventStream.sendEvent(result)
            onErrorShow(result)
        }

        return placementShow
    }

    /**
     * Runs its listener when the combined future of adDisplayedListener and activityStarted
     * completes. The listener ignores both the value and any error. The invalidated-fill keys it
     * collects are used twice: once immediately, and again when the ad is closed.
     */
    fun observeDisplayFutures(
        placementsHandler: PlacementsHandler,
        mediationRequest: MediationRequest,
        adDisplay: AdDisplay,
        adType: Constants.AdType,
        placementId: Int
    ) {
        FutureUtils.combine(
            executorService,
            adDisplay.adDisplayedListener,
            adDisplay.activityStarted
        ).addListener({ _, _ ->
            val invalidFillNetworkModeKeys = placementsHandler.removeInvalidatedFills(adType)
            mediationManager.handleInvalidatedFills(invalidFillNetworkModeKeys, adType)

            // Test-suite requests still schedule the refresh task, but they skip both the refetch
            // on close and the auto-request.
            val isTestSuiteRequest = mediationRequest.isTestSuiteRequest
            mediateEndpointHandler.scheduler.schedule(
                MediateRefreshTask(mediateEndpointHandler, isTestSuiteRequest),
                isTestSuiteRequest
            )

            if (!isTestSuiteRequest) {
                adDisplay.closeListener.addListener({ _, _ ->
                    mediationManager.refetchInvalidatedFills(
                        invalidFillNetworkModeKeys,
                        adType
                    )
                }, executorService)

                // Banners are never auto-requested here, even when the controller allows it.
                if (autoRequestController.shouldAutoRequest(placementId, adType) && adType != Constants.AdType.BANNER) {
                    mediationManager.autoRequest(mediationRequest)
                }
            }
        }, executorService)
    }

    /**
     * Does nothing for any type other than BANNER. The first display event is copied into
     * timedFirstEvent, and only that copy is wrapped with a five-second timeout. If no event
     * arrives in time, the display stream receives a TIMEOUT error.
     */
    fun scheduleFirstEventTimeout(adDisplay: AdDisplay, adType: Constants.AdType) {
        if (adType == Constants.AdType.BANNER) {
            val firstEventFuture = adDisplay.displayEventStream.firstEventFuture
            val timeout = 5L
            val timeoutUnit = TimeUnit.SECONDS
            val timedFirstEvent = SettableFuture.create<DisplayResult>()
            // ResultForwarder copies the first event into timedFirstEvent, so the timeout acts on
            // the copy and not on firstEventFuture itself.
            firstEventFuture.addListener(ResultForwarder(firstEventFuture, timedFirstEvent), executorService)
            FutureUtils.withTimeout(timedFirstEvent, executorService, timeout, timeoutUnit)
                .addListener({ _, error ->
                    if (error != null && error.cause is TimeoutException) {
                        adDisplay.displayEventStream.sendEvent(
                            ErrorDisplayResult(DisplayResult.Error(
                                DisplayResult.ErrorType.TIMEOUT,
                                "An unknown error occurred - the ad failed to show",
                                RequestFailure.INTERNAL
                            ))
                        )
                    }
                }, executorService)
        }
    }
}
