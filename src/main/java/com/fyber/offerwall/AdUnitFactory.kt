/*
 * Builds analytics events stamped with the clock's time, fills in placement, network and auction
 * data, and hands them to an EventSender that keeps each event in memory. reportFailToShowWinner
 * is the one full path: create the event, attach data, add latencies and the error, send. It also
 * makes an ad unit for a request, falling back to the placement and a given ad type when none is
 * passed.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Utils
import com.fyber.fairbid.mediation.NetworkResult
import com.fyber.fairbid.mediation.display.NetworkModel
import com.fyber.fairbid.mediation.request.MediationRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds the analytics events of shows and hands them to eventSender; also makes the ad units of requests.
 */
internal class AdUnitFactory(private val clockHelper: Utils.ClockHelper, val eventSender: EventSender = EventSender()) {

    /**
     * The timestamp is fixed at creation; the data fields start null and are filled by the attach
     * helpers.
     */
    class Event(val type: AnalyticsEventType, val timestampMillis: Long) {
        var placementData: PlacementEventData? = null
        var networkData: PlacementNetworkData? = null
        var auctionData: Map<String, Any?>? = null
        val customParams = HashMap<String, Any?>()
    }

    inner class EventFactory {
        fun createEvent(type: AnalyticsEventType) = Event(type, clockHelper.currentTimeMillis())
    }

    /** No analytics server is reached from here: the sender keeps what it is sent. */
    class EventSender {
        val sent = CopyOnWriteArrayList<Event>()

        fun send(event: Event, @Suppress("UNUSED_PARAMETER") immediate: Boolean) {
            sent += event
        }
    }

    /**
     * One factory per instance, reading this factory's clock.
     */
    val eventFactory = EventFactory()

    fun attachPlacement(event: Event, adType: Constants.AdType, placementId: Int) = event.apply {
        // The ad type becomes its numeric id, e.g. BANNER gives 3; the other fields stay null.
        placementData = PlacementEventData(null, null, AdTypeIds.idFor(adType), placementId, null, null)
    }

    fun reportFailToShowWinner(show: PlacementShow, showMillis: Long, requestMillis: Long, errorMessage: String?) {
        val event = eventFactory.createEvent(AnalyticsEventType.SHOW_AD_INSTANCE_FAILURE)
        attachShowRequestData(event, show)
        attachShowNetworkData(event, show)
        // Null when the show has no auction data; a Timestamped one gives a null price in the map.
        event.auctionData = auctionDataOf(show.auctionData)
        event.customParams["latency"] = showMillis
        event.customParams["request_latency"] = requestMillis
        event.customParams["error_message"] = errorMessage
        eventSender.send(event, false)
    }

    /** The given ad unit, or one for the placement with the fallback ad type. */
    fun create(adUnit: AdUnit?, fallbackAdType: Constants.AdType, placementId: Int) =
        adUnit ?: AdUnit(placementId, fallbackAdType)

    companion object {
        fun placementDataOf(request: MediationRequest) =
            PlacementEventData(null, null, AdTypeIds.idFor(request.adType), request.placementId, null, null)

        fun attachShowRequestData(event: Event, show: PlacementShow) {
            event.placementData = placementDataOf(show.placementRequest.mediationRequest).apply { filled = true }
        }

        fun attachShowNetworkData(event: Event, show: PlacementShow) {
            // Left null when the show has no network model.
            event.networkData = show.networkModel?.let(::networkDataOf)
        }

        fun networkDataOf(model: NetworkModel) = PlacementNetworkData(model.name, model.instanceId)

        // E.g. DisplayTimeInfo(1000, 2.5) gives {price=2.5, timestamp=1000}.
        fun auctionDataOf(data: AuctionData?): Map<String, Any?>? =
            data?.let { mapOf("price" to it.price(), "timestamp" to it.timestampMillis) }

        fun ecpmOf(result: NetworkResult) = result.pricingValue
    }
}
