package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.NetworkResult
import com.fyber.fairbid.mediation.request.MediationRequest

/**
 * The audited outcome of a placement request: the winner to show, and the waterfall and exchange
 * fills that a failed show can fall back to.
 */
class PlacementRequestResult(
    val mediationRequest: MediationRequest,
    val state: WinnerState,
    val winner: NetworkResult?,
    val displayTimeInfo: DisplayTimeInfo,
    val requestStartTime: Long,
    val config: Config,
    val requestSettings: RequestSettings,
    val audit: Audit? = null,
    val exchange: Exchange? = null,
    val fallbackInfo: FallbackInfo? = null
) {
    val placementId: Int get() = mediationRequest.placementId
    val adType: Constants.AdType get() = mediationRequest.adType
    /**
     * The auction data is the display-time info itself.
     */
    val auctionData: AuctionData get() = displayTimeInfo
    val networkName: String? get() = winner?.networkModel?.name
    /**
     * Wraps only the fallback network, as a new Audit with no fallback; null when audit or its
     * fallback is null.
     */
    val waterfallFallbackInfo: Audit? get() = audit?.fallbackNetwork?.let { Audit(it, null) }

    /**
     * Only the two winner states count as fill, whatever winner holds.
     */
    fun hasFill() = state === WinnerState.WaterfallWinner || state === WinnerState.ExchangeWinner

    fun requestInfo() = mediationRequest

    /**
     * Each description is a noun phrase, such as "a failed request", that fits into a sentence.
     */
    sealed class WinnerState(val description: String) {
        object WaterfallWinner : WinnerState("a waterfall winner")
        object ExchangeWinner : WinnerState("an exchange winner")
        object InvalidResponse : WinnerState("an invalid exchange response")
        object RequestFailed : WinnerState("a failed request")
    }

    /** The waterfall's audited network, and the next one that fetched, to fall back to. */
    class Audit(private val network: NetworkResult?, val fallbackNetwork: NetworkResult?) {
        fun network() = network
    }

    /** The exchange's bid price and the loader of its fill, fetched when the exchange is the fallback. */
    class Exchange(val price: Double?, val isEnabled: Boolean, private val loader: (MediationRequest) -> Fill?) {
        /**
         * Volatile, so a fill stored by fetch on one thread is seen by fill() on another.
         */
        @Volatile
        private var lastFill: Fill? = null

        fun fill() = lastFill

        /**
         * A null load keeps lastFill as it was and skips onFill; otherwise the fill is stored
         * before onFill runs.
         */
        fun fetch(request: MediationRequest, onFill: (Fill) -> Unit): NetworkResult? =
            loader(request)?.also { lastFill = it; onFill(it) }?.networkResult
    }

    class Fill(val networkResult: NetworkResult, val timeInfo: DisplayTimeInfo?) {
        fun displayTimeInfo() = timeInfo
    }

    class Config(val name: String, private val fallbackToMediation: Boolean, private val fallbackToExchange: Boolean) {
        fun canFallbackToMediation() = fallbackToMediation
        fun canFallbackToExchange() = fallbackToExchange
    }

    class RequestSettings(val mode: RequestMode)

    class FallbackInfo(val isFallback: Boolean, val fallbackName: String?, val fallbackReason: FallbackReason?)

    /**
     * reasonName is the snake-case form, e.g. NO_FILL as no_fill.
     */
    enum class FallbackReason(val reasonName: String) { NO_FILL("no_fill"), SHOW_FAILURE("show_failure") }
}
