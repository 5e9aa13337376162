/*
 * Opens the offer wall: show asks OfferWallRequester for the placement and hands the reply to a
 * callback built from this adapter, the placement and its request context. Events then go both to
 * reporter and to the listener held in listenerRef.
 */
package com.fyber.offerwall

import com.fyber.ads.AdFormat
import com.fyber.fairbid.ads.offerwall.OfferWallError
import com.fyber.requesters.OfferWallRequester
import java.util.concurrent.atomic.AtomicReference

/**
 * Shows the offer wall: requests it and reports the show, its errors and its close to [reporter]
 * and to the app's listener.
 */
class OfferWallAdapter(val reporter: Reporter, listener: Listener) {
    val adType = "offer_wall"
    val format = AdFormat.OFFER_WALL
    /**
     * OfferWallShowListener reads the current listener through get() when the wall closes.
     */
    val listenerRef = AtomicReference(listener)

    fun show(placementId: String, requestContext: OfferWallRequestContext) {
        OfferWallRequester.request(placementId, OfferWallRequestCallback(this, placementId, requestContext))
    }

    interface Reporter {
        fun reportShow(adType: String, format: AdFormat, placementId: String, requestId: String)
        fun reportShowError(adType: String, format: AdFormat, placementId: String, requestId: String, error: OfferWallError)
        fun reportClose(adType: String, format: AdFormat, placementId: String)
    }

    interface Listener {
        fun onShow(placementId: String)
        fun onShowError(placementId: String, error: OfferWallError)
        fun onClose(placementId: String)
    }
}
