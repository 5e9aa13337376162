/*
 * Drives the display of one placement's ad: it hands a chosen network result to its adapter,
 * watches that adapter's AdDisplay for an activity start, a first display event or a timeout, and
 * relays the network's futures and event streams into one placement-level AdDisplay once display
 * is confirmed. When the request winner fails to show, tryFallback walks an ordered list of
 * request modes, trying the waterfall fallback network or a fresh exchange fetch. It moves winner,
 * displayTimeInfo and showSource to the candidate before notifying callbacks. Two atomic flags
 * limit binding and the winner's fallback to one start each, and listeners run on the shared
 * scheduled executor.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.ShowOptions
import com.fyber.fairbid.common.concurrency.FutureUtils
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.EventStream
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.internal.Utils
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.NetworkResult
import com.fyber.fairbid.mediation.display.NetworkModel
import com.fyber.fairbid.mediation.request.MediationRequest
import java.util.UUID
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

/**
 * Holds the show state for one placement request result; winner, displayTimeInfo and showSource
 * start from the request and are replaced when a fallback is chosen.
 */
internal class PlacementShow(
    val placementRequestResult: PlacementRequestResult,
    val startTimeMillis: Long,
    val clockHelper: Utils.ClockHelper,
    executorService: ScheduledThreadPoolExecutor,
    val showOptions: ShowOptions?
) {

    /**
     * Every relay and listener in this class is scheduled on this executor, so callbacks arrive
     * off the caller's thread.
     */
    val executor: ScheduledExecutorService = executorService

    /**
     * Lets the placement-level display report billable-impression support copied from whichever
     * network display gets bound, since that value is only known at bind time.
     */
    class BillableAdDisplay : AdDisplay(AdDisplay.newBuilder()) {
        var billableImpressionSupported = false
        override fun supportsBillableImpressionCallback() = billableImpressionSupported
    }

    /**
     * Placement-level display that callers observe; it stays empty until bindDisplay connects a
     * network display to it.
     */
    private val adDisplay = BillableAdDisplay()
    /**
     * Exposes the same instance typed as plain AdDisplay, so callers cannot change the billable
     * flag.
     */
    val billableDisplay: AdDisplay get() = adDisplay
    val placementRequest get() = placementRequestResult

    /**
     * The first write reports the new show timestamp to the network that matches the current
     * showSource. Exchange fallbacks have no such network, so nothing is reported for them.
     */
    private var showSuccessTimestamp by Delegates.observable(-1L) { _, oldValue, newValue ->
        val network: NetworkResult? =
            when (showSource) {
                // showSource is read when the timestamp is written, so a fallback must set
                // showSource before it displays, or the time goes to the wrong network.
                ShowSource.REQUEST_WINNER -> placementRequestResult.audit?.network()
                ShowSource.WATERFALL_FALLBACK -> placementRequestResult.waterfallFallbackInfo?.network()
                ShowSource.EXCHANGE_FALLBACK -> null
            }

        // -1 marks "not yet shown", so both onAdDisplayed and markShownTimestamp may write it but
        // only the first write reports; later writes just overwrite the value.
        if (oldValue == -1L) network?.show(newValue)
    }

    /**
     * Replaced by tryFallback with WATERFALL_FALLBACK or EXCHANGE_FALLBACK; it selects which
     * network receives the show timestamp.
     */
    var showSource = ShowSource.REQUEST_WINNER
    /**
     * Starts as the request winner and is swapped for the fallback result, so networkModel below
     * follows the swap.
     */
    var winner: NetworkResult? = placementRequestResult.winner
    var displayTimeInfo: DisplayTimeInfo? = placementRequestResult.displayTimeInfo
    val auctionData get() = displayTimeInfo

    internal enum class ShowSource(val label: String) {
        REQUEST_WINNER("request winner"),
        EXCHANGE_FALLBACK("exchange"),
        WATERFALL_FALLBACK("waterfall")
    }

    private val requestIdentifier: String = UUID.randomUUID().toString()

    // Save a list of request modes that will be used to compare fallback sources
    val requestModes: List<RequestMode> =
        placementRequestResult.exchange?.let {
            // Exchange price 1.5 against waterfall 1.2 gives 0.3 >= 0, so EXCHANGE comes first;
            // equal prices also put EXCHANGE first, and a missing waterfall price counts as 0.0.
            val exchangePrice = it.price?.toDouble()

            if (exchangePrice == null)
                // Without an exchange price there is nothing to compare, so only the waterfall is
                // offered; a missing exchange gives the same list through the elvis below.
                return@let listOf(RequestMode.WATERFALL)

            val waterfallPriceOnShow: Double = placementRequestResult.audit?.network()?.pricingValue ?: 0.0

            // if the exchange value is not lower than the waterfall value on show, exchange will be first
            if (exchangePrice - waterfallPriceOnShow >= 0.0) {
                listOf(RequestMode.EXCHANGE, RequestMode.WATERFALL)
            } else {
                listOf(RequestMode.WATERFALL, RequestMode.EXCHANGE)
            }
        } ?: listOf(RequestMode.WATERFALL)

    /**
     * Order of fallback sources tried when the request winner fails; PRICE defers to requestModes
     * inside tryFallback.
     */
    val fallbackModes: List<RequestMode> = when (placementRequestResult.requestSettings.mode) {
        RequestMode.WATERFALL -> listOf(RequestMode.WATERFALL, RequestMode.EXCHANGE)
        RequestMode.EXCHANGE -> listOf(RequestMode.EXCHANGE, RequestMode.WATERFALL)
        // An empty list makes tryFallback report no fallback at once with
        // onFallbackAvailable(null).
        RequestMode.IN_MEMORY -> emptyList()
        RequestMode.PRICE -> listOf(RequestMode.PRICE)
        RequestMode.EXCHANGE_WINNER -> emptyList()
    }

    /**
     * Set by the first bindDisplay call, so a network display is relayed into adDisplay only once
     * even when several signals confirm the display.
     */
    private val displayStarted = AtomicBoolean(false)

    /**
     * This guards tryFallback from the request winner, so a blank activity and a failed display
     * event start one fallback between them.
     */
    private val fallbackStarted = AtomicBoolean(false)

    val adType: Constants.AdType
        get() = placementRequestResult.adType

    val mode: RequestMode
        get() = placementRequestResult.requestSettings.mode

    val networkModel: NetworkModel?
        get() = winner?.networkModel

    val placementId: Int
        get() = placementRequestResult.placementId

    /**
     * Reached from a banner show, a detected activity or a successful or timed-out display result;
     * the compareAndSet lets only the first caller relay.
     */
    fun bindDisplay(networkAdDisplay: AdDisplay) {
        if (displayStarted.compareAndSet(false, true)) {
            // Copied before the futures are bound, so the billable support is known by the time
            // any relayed event arrives.
            adDisplay.billableImpressionSupported = networkAdDisplay.supportsBillableImpressionCallback()
            FutureUtils.bind(networkAdDisplay.adDisplayedListener, adDisplay.adDisplayedListener, executor)
            EventStream.bind(networkAdDisplay.displayEventStream, adDisplay.displayEventStream, executor)
            EventStream.bind(networkAdDisplay.clickEventStream, adDisplay.clickEventStream, executor)
            FutureUtils.bind(networkAdDisplay.closeListener, adDisplay.closeListener, executor)
            FutureUtils.bind(networkAdDisplay.activityStarted, adDisplay.activityStarted, executor)
            FutureUtils.bind(networkAdDisplay.rewardListener, adDisplay.rewardListener, executor)
            FutureUtils.bind(
                networkAdDisplay.reportAdMetadataListener,
                adDisplay.reportAdMetadataListener,
                executor
            )
            FutureUtils.bind(
                networkAdDisplay.billableImpressionListener,
                adDisplay.billableImpressionListener,
                executor
            )
            // Registered after the relays so this class reacts to the relayed displayed result,
            // either stamping the show time or closing.
            adDisplay.adDisplayedListener.addListener(::onAdDisplayed, executor)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAdDisplayed(shown: Boolean?, throwable: Throwable?) {
        // false, null or a failed future all fall to the else branch.
        if (shown == true) {
            showSuccessTimestamp = clockHelper.currentTimeMillis
        } else {
            // A display that did not show completes close with false, so waiters on the close
            // listener are not left hanging.
            adDisplay.closeListener.set(false)
        }
    }

    fun showAd(
        networkAdDisplay: AdDisplay,
        clickDetectionTimeoutSeconds: Int,
        mediationRequest: MediationRequest,
        showSource: ShowSource,
        onWillShowAction: () -> Unit,
        onFailToShowRequestWinnerAction: (PlacementShow, DisplayResult) -> Unit,
        onFallbackAttempt: (NetworkModel, DisplayTimeInfo, ShowSource) -> Unit
    ) {

        // Banners skip the timeout, activity detection and fallback entirely and are bound at
        // once.
        if (placementRequestResult.adType == Constants.AdType.BANNER) {
            bindDisplay(networkAdDisplay)
            return
        }

        // Wait for either the first display event or the started activity,
        // bounded by the given timeout
        with(
            FutureUtils.withTimeout(
                FutureUtils.anyOf(
                    executor,
                    networkAdDisplay.displayEventStream.firstEventFuture,
                    networkAdDisplay.activityStarted
                ),
                executor,
                clickDetectionTimeoutSeconds,
                TimeUnit.SECONDS
            )
        ) {

            // Only a timeout of the combined future matters here; completion by either signal just
            // ends the wait.
            addListener(
                { shown, throwable ->
                    cancelTimeoutOnError(
                        networkAdDisplay,
                        clickDetectionTimeoutSeconds,
                        shown,
                        throwable
                    )
                },
                executor
            )
            // A named activity confirms the display; a blank or missing name is treated as a
            // failed show of the request winner.
            networkAdDisplay.activityStarted.addListener(
                { activityName, throwable ->
                    onActivityStarted(
                        networkAdDisplay,
                        showSource,
                        mediationRequest,
                        onWillShowAction,
                        onFallbackAttempt,
                        activityName,
                        throwable
                    )
                },
                executor
            )
            // Decides between binding the display and falling back, from the first event the
            // network sends or the timeout result injected by cancelTimeoutOnError.
            networkAdDisplay.displayEventStream.firstEventFuture.addListener(
                { displayResult, throwable ->
                    onDisplayResult(
                        networkAdDisplay,
                        showSource,
                        mediationRequest,
                        onWillShowAction,
                        onFallbackAttempt,
                        onFailToShowRequestWinnerAction,
                        displayResult,
                        throwable
                    )
                },
                executor
            )
            // Stamps the show time straight from the network display, so the timestamp does not
            // depend on bindDisplay having run.
            networkAdDisplay.adDisplayedListener.addListener(
                { shown, throwable ->
                    markShownTimestamp(shown, throwable)
                },
                executor
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun markShownTimestamp(shown: Boolean?, throwable: Throwable?) {
        if (shown == true) {
            showSuccessTimestamp = clockHelper.currentTimeMillis
        }
    }

    /**
     * Fails fast with IllegalStateException when the result has no adapter; otherwise onWillShow
     * runs before the adapter's show call, and the adapter receives this PlacementShow.
     */
    fun showOnNetwork(result: NetworkResult, onWillShow: () -> Unit): AdDisplay {
        val networkAdapter = result.networkAdapter
            ?: throw IllegalStateException("PlacementShow - attempting to show an ad on a network that was not started successfully")

        onWillShow.invoke()
        Logger.info("Winner - Network: ${networkAdapter.marketingName}")
        Logger.info(
            "PlacementShow - " +
                    "calling network show on adapter: ${result.networkAdapter.marketingName}"
        )
        val networkModel = result.networkModel
        return networkAdapter.show(
            networkModel.adType,
            networkModel.instanceId,
            this
        )
    }

    /**
     * When the combined wait times out, a DisplayResult built from the timeout seconds is pushed
     * into the network's display stream so the first-event listener still receives an outcome.
     */
    private fun cancelTimeoutOnError(
        display: AdDisplay,
        timeoutSeconds: Int,
        shown: Boolean?,
        throwable: Throwable?,
    ) {
        throwable
            ?.takeIf(FutureUtils::isTimeout)
            ?.let {
                with(display.displayEventStream) {
                    sendEvent(DisplayResult(timeoutSeconds))
                }
            } ?: Logger.debug("PlacementShow - Display timeout has been canceled")
    }

    /**
     * A blank name starts a fallback only for the request winner and only when no failed display
     * event has started one already.
     */
    private fun onActivityStarted(
        networkAdDisplay: AdDisplay,
        showSource: ShowSource,
        mediationRequest: MediationRequest,
        onWillShowAction: () -> Unit,
        onFallbackAttempt: (NetworkModel, DisplayTimeInfo, ShowSource) -> Unit,
        activityName: String?,
        throwable: Throwable?
    ) {
        // isNullOrBlank treats null, "" and whitespace-only names as no activity.
        if (!activityName.isNullOrBlank()) {
            bindDisplay(networkAdDisplay)
            Logger.debug("PlacementShow - Activity [$activityName] has been detected, canceling display timeout...")
        } else if (showSource === ShowSource.REQUEST_WINNER && fallbackStarted.compareAndSet(false, true)) {
            Logger.debug("PlacementShow - The placement request winner cannot be shown, trying to fallback...")
            tryFallback(
                fallbackModes,
                mediationRequest,
                onFallbackAttempt,
                onFallbackAvailable = ShowFailureHandler(
                    this,
                    onWillShowAction,
                    networkAdDisplay
                )
            )
        }
    }

    private fun onDisplayResult(
        networkAdDisplay: AdDisplay,
        showSource: ShowSource,
        mediationRequest: MediationRequest,
        onWillShowAction: () -> Unit,
        onFallbackAttempt: (NetworkModel, DisplayTimeInfo, ShowSource) -> Unit,
        onFailToShowRequestWinnerAction: (PlacementShow, DisplayResult) -> Unit,
        displayResult: DisplayResult?,
        throwable: Throwable?
    ) {
        // A null result, such as from a failed future, counts as a failure here; success and
        // timeout results both reach the else branch and bind the display.
        if (displayResult?.isSuccess != true &&
            displayResult?.error?.errorType != DisplayResult.ErrorType.TIMEOUT
        ) {
            // Failures of a fallback source end here without a further fallback.
            if (showSource === ShowSource.REQUEST_WINNER) {
                // The failure callback needs a concrete result, so it is skipped when
                // displayResult is null, while the fallback below still runs.
                displayResult
                    ?.takeIf { !it.isSuccess }
                    ?.let { onFailToShowRequestWinnerAction(this, it) }
                Logger.debug("PlacementShow - The placement request winner cannot be shown, trying to fallback...")

                // Shares fallbackStarted with onActivityStarted, so a blank activity and a failed
                // display event start one fallback between them.
                if (fallbackStarted.compareAndSet(false, true)) tryFallback(
                    fallbackModes,
                    mediationRequest,
                    onFallbackAttempt,
                    onFallbackAvailable = ShowFailureHandler(
                        this,
                        onWillShowAction,
                        networkAdDisplay
                    )
                )
            }
        } else {
            bindDisplay(networkAdDisplay)
        }
    }

    /**
     * Tries the head of fallbackModes and recurses on the rest when that mode is unusable, ending
     * with onFallbackAvailable(null) on an empty list. For [WATERFALL, EXCHANGE] where the config
     * forbids mediation fallback, the waterfall is skipped and the exchange is checked next.
     */
    fun tryFallback(
        fallbackModes: List<RequestMode>,
        mediationRequest: MediationRequest,
        onFallbackAttempt: (NetworkModel, DisplayTimeInfo, ShowSource) -> Unit,
        onFallbackAvailable: (NetworkResult?) -> Unit
    ) {
        val mode = fallbackModes.getOrNull(0)

        if (mode == null) {
            Logger.debug("PlacementShow - Fallback on show is not available, not proceeding")
            onFallbackAvailable.invoke(null)
            return
        }

        val shouldTryFallback =
            when (placementRequestResult.adType) {
                // Banners never fall back, so each recursion drops a mode until the list is empty
                // and null is reported.
                Constants.AdType.BANNER -> false // Fallback on display is not supported for Banners
                else ->
                    when (mode) {
                        RequestMode.WATERFALL ->
                            placementRequestResult.let {
                                // Needs the config to allow mediation fallback and the fallback
                                // network's fetch to have succeeded.
                                it.config.canFallbackToMediation() && it.audit?.fallbackNetwork?.fetchResult?.isSuccess == true
                            }
                        RequestMode.EXCHANGE ->
                            placementRequestResult.let {
                                it.config.canFallbackToExchange() && it.exchange?.isEnabled == true
                            }
                        // PRICE is always accepted here because its branch only swaps in
                        // requestModes, which never contains PRICE, so the recursion cannot loop.
                        RequestMode.PRICE -> true
                        else -> false
                    }
            }

        if (shouldTryFallback) {
            Logger.debug("PlacementShow - Fallback on show is possible, proceeding with fallback mode $mode...")

            when (mode) {
                RequestMode.WATERFALL -> {
                    Logger.debug("PlacementShow - Checking waterfall fallback")

                    // A waterfall fallback is ruled out when the request did not produce a normal
                    // waterfall winner.
                    when (val state = placementRequestResult.state) {

                        is PlacementRequestResult.WinnerState.ExchangeWinner,
                        is PlacementRequestResult.WinnerState.InvalidResponse,
                        is PlacementRequestResult.WinnerState.RequestFailed -> {
                            Logger.debug(
                                "PlacementShow - Can't use a waterfall fallback when the request winner was ${state.description}"
                            )
                            tryFallback(fallbackModes.drop(1), mediationRequest, onFallbackAttempt, onFallbackAvailable)
                        }
                        else ->
                                placementRequestResult.audit?.fallbackNetwork?.let { fallbackNetwork ->
                                    showSource = ShowSource.WATERFALL_FALLBACK

                                    val waterfallCandidateTimestamp = DisplayTimeInfo.Timestamped(
                                        clockHelper.currentTimeMillis
                                    )
                                    // winner and displayTimeInfo are replaced before the callbacks
                                    // so networkModel and auctionData already describe the
                                    // fallback when they run.
                                    winner = fallbackNetwork
                                    displayTimeInfo = waterfallCandidateTimestamp
                                    Logger.debug("PlacementShow - Waterfall fallback is available, proceeding...")
                                    onFallbackAttempt.invoke(
                                        fallbackNetwork.networkModel,
                                        waterfallCandidateTimestamp,
                                        showSource
                                    )
                                    // The callback receives the fallback network to show; null
                                    // means no fallback.
                                    onFallbackAvailable.invoke(fallbackNetwork)
                                } ?: {
                                    // Note: this lambda is only created, never invoked
                                    tryFallback(
                                        fallbackModes.drop(1),
                                        mediationRequest,
                                        onFallbackAttempt,
                                        onFallbackAvailable
                                    )
                                }
                        }
                }

                RequestMode.EXCHANGE -> {
                    // The fetch runs on the executor, so tryFallback returns before the exchange
                    // result is known and the callbacks arrive later from that thread.
                    placementRequestResult.exchange?.let { exchangeFallback ->

                        executor.execute {
                            Logger.debug("PlacementShow - Checking exchange fallback")

                            // The fill callback reports the attempt as a synthetic network model,
                            // using the fill's display time or the current time.
                            val result = exchangeFallback.fetch(placementRequestResult.requestInfo()) { fill ->
                                Logger.debug("PlacementShow - Loading the exchange fallback fill")

                                val exchangeCandidateTimestamp = (
                                    fill.displayTimeInfo()
                                        ?: DisplayTimeInfo.Timestamped(
                                            clockHelper.currentTimeMillis
                                        )
                                    )

                                val exchange = NetworkModel(
                                    Network.FYBERMARKETPLACE.canonicalName,
                                    -1,
                                    placementRequestResult.adType,
                                    3,
                                    placementRequestResult.placementId,
                                    placementRequestResult.config.name,
                                    emptyList(),
                                    emptyMap(),
                                    0.0,
                                    fill.displayTimeInfo()?.price() ?: 0.0,
                                    0.0,
                                    0.0,
                                    DisplayOrigin.DEFAULT,
                                    0
                                )

                                onFallbackAttempt.invoke(
                                    exchange,
                                    exchangeCandidateTimestamp,
                                    ShowSource.EXCHANGE_FALLBACK
                                )
                            }

                            // Only a successful fetch becomes the new winner; otherwise the next
                            // mode is tried from within this executor task.
                            if (result?.fetchResult?.isSuccess == true) {
                                showSource = ShowSource.EXCHANGE_FALLBACK

                                val fill = exchangeFallback.fill()

                                // The display time from the fill is preferred, and the current
                                // time is used when the fill or its time info is missing.
                                val exchangeCandidateTimestamp =
                                    fill?.timeInfo ?: DisplayTimeInfo.Timestamped(
                                        clockHelper.currentTimeMillis
                                    )

                                winner = result
                                displayTimeInfo = exchangeCandidateTimestamp
                                Logger.debug("PlacementShow - Exchange fallback is available, proceeding...")

                                onFallbackAvailable.invoke(result)
                            } else {
                                tryFallback(
                                    fallbackModes.drop(1),
                                    mediationRequest,
                                    onFallbackAttempt,
                                    onFallbackAvailable
                                )
                            }
                        }
                    } ?: run {
                        // No exchange is configured, so the next mode is tried synchronously.
                        tryFallback(fallbackModes.drop(1), mediationRequest, onFallbackAttempt, onFallbackAvailable)
                    }
                }

                RequestMode.PRICE -> {
                    Logger.debug("PlacementShow - Comparing pricing for fallbacks")
                    // Replaces the remaining modes with requestModes, so the
                    // exchange-versus-waterfall price comparison decides the order from here.
                    tryFallback(requestModes, mediationRequest, onFallbackAttempt, onFallbackAvailable)
                }
                else -> onFallbackAvailable.invoke(null)
            }
        } else {
            Logger.debug("PlacementShow - Fallback on show is disabled for $mode, proceeding with the next mode...")
            // Skipping an unusable mode keeps the order of the remaining ones.
            tryFallback(fallbackModes.drop(1), mediationRequest, onFallbackAttempt, onFallbackAvailable)
        }
    }
}
