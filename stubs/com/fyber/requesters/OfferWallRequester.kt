// Stand-in for the offer-wall SDK's requester: keeps each request so that a caller playing the SDK answers its callback.
package com.fyber.requesters

import java.util.concurrent.CopyOnWriteArrayList

object OfferWallRequester {
    val requests = CopyOnWriteArrayList<Pair<String, RequestCallback>>()

    @JvmStatic
    fun request(placementId: String, callback: RequestCallback) {
        requests.add(placementId to callback)
    }
}
