package com.fyber.offerwall

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.Constants

/**
 * What happens to a placement's ads, as the app's listeners hear of it; instanceId is the placement id.
 */
internal sealed class AdLifecycleEvent(val instanceId: Int, val adType: Constants.AdType) {

    /** A show: the display of a started show, or the result of one that could not start. */
    class ShowLifecycleEvent(
        instanceId: Int,
        adType: Constants.AdType,
        val display: AdDisplay?,
        val result: DisplayResult?,
        private val placementShow: PlacementShow?
    ) : AdLifecycleEvent(instanceId, adType) {
        /** Read when the show reports, so that it names the network shown, fallbacks included. */
        val impressionData: ImpressionData
            get() = placementShow?.winner.let {
                // This uses let, not ?.let, so data is always built; without a winner, source and
                // instance id are null and netPayout is 0.0.
                ImpressionData(
                    demandSource = it?.networkModel?.name,
                    networkInstanceId = it?.networkModel?.instanceId,
                    netPayout = it?.pricingValue ?: 0.0
                )
            }
    }

    /**
     * Sent before the placement's availability is reported.
     */
    class RequestStartEvent(instanceId: Int, adType: Constants.AdType) : AdLifecycleEvent(instanceId, adType)

    /**
     * A false value also marks a placement whose fill was invalidated.
     */
    class AvailabilityEvent(instanceId: Int, adType: Constants.AdType, val isAvailable: Boolean) :
        AdLifecycleEvent(instanceId, adType)
}
