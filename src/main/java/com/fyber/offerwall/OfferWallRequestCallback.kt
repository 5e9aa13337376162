/*
 * Turns offer wall request outcomes into show reports and listener calls. When an ad is available,
 * it registers a listener for the activity's destruction, reports the show and then launches the
 * intent from the foreground activity. Without a foreground activity it reports
 * NULL_CONTEXT_REFERENCE instead. Request errors are mapped to OfferWallError values and reported
 * as show errors with an empty request id.
 */
package com.fyber.offerwall

import android.content.Intent
import com.fyber.ads.AdFormat
import com.fyber.fairbid.ads.offerwall.OfferWallError
import com.fyber.requesters.RequestCallback
import com.fyber.requesters.RequestError

internal class OfferWallRequestCallback(private val offerWall: OfferWallAdapter, private val placementId: String, private val requestContext: OfferWallRequestContext) : RequestCallback {

	override fun onAdAvailable(intent: Intent?) {
		// If either the intent or the extra is missing, an empty request id is used.
		val requestId = intent?.getStringExtra("EXTRA_REQUEST_ID") ?: ""
		requestContext.activityProvider.foregroundActivity?.let {
			requestContext.activityProvider.registerForegroundActivityDestroyedListener(OfferWallShowListener(placementId, offerWall, requestContext.activityProvider))
			offerWall.reporter.reportShow(offerWall.adType, offerWall.format, placementId, requestId)
			offerWall.listenerRef.get().onShow(placementId)
			it.startActivity(intent)
		} ?: run {
			OfferWallError.NULL_CONTEXT_REFERENCE.also {
				offerWall.reporter.reportShowError(offerWall.adType, offerWall.format, placementId, requestId, it)
				offerWall.listenerRef.get().onShowError(placementId, it)
			}
		}
	}

	/**
	 * Nothing is reported and no listener is called in this case.
	 */
	override fun onAdNotAvailable(format: AdFormat?) {
	}

	override fun onRequestError(requestError: RequestError) {
		// INTERNAL and any unlisted error both map to UNKNOWN_ERROR.
		val error = when (requestError) {
			RequestError.DEVICE -> OfferWallError.DEVICE_NOT_SUPPORTED
			RequestError.CONNECTION_ERROR -> OfferWallError.CONNECTION_ERROR
			RequestError.INTERNAL -> OfferWallError.UNKNOWN_ERROR
			RequestError.SDK_NOT_STARTED -> OfferWallError.SDK_NOT_STARTED
			RequestError.SECURITY_TOKEN_NOT_PROVIDED -> OfferWallError.SECURITY_TOKEN_NOT_PROVIDED
			RequestError.NULL_CONTEXT_REFERENCE -> OfferWallError.NULL_CONTEXT_REFERENCE
			else -> OfferWallError.UNKNOWN_ERROR
		}
		offerWall.reporter.reportShowError(offerWall.adType, offerWall.format, placementId, "", error)
		offerWall.listenerRef.get().onShowError(placementId, error)
	}
}
