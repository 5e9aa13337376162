// Stand-in for the ad-spot SDK: its manager, spots, unit controllers, listeners and errors. It keeps
// what it is handed so that a caller playing the network can answer through the listeners.
package com.fyber.inneractive.sdk.external

import android.app.Activity
import android.content.Context

object InneractiveAdManager {
    fun interface InitListener {
        fun onInitDone(error: String?)
    }

    /** What the project set, by setting name. */
    val values = HashMap<String, Any?>()
    private var initialized = false

    fun setMediationName(name: String) = values.put("mediationName", name)

    fun setMediationVersion(version: String) = values.put("mediationVersion", version)

    fun currentAudienceIsAChild() = values.put("child", true)

    fun setUserParams(config: InneractiveUserConfig) = values.put("userParams", config)

    fun setLogLevel(level: Int) = values.put("logLevel", level)

    fun setUserId(userId: String) = values.put("userId", userId)

    fun setGdprConsent(consent: Boolean) = values.put("gdprConsent", consent)

    fun setGdprConsentString(consent: String) = values.put("gdprConsentString", consent)

    fun setUSPrivacyString(usPrivacy: String?) = values.put("usPrivacy", usPrivacy)

    fun setMuteVideo(muted: Boolean) = values.put("muteVideo", muted)

    fun wasInitialized() = initialized

    /** Reports to [listener]: initialized, unless the app id is empty. */
    fun initialize(context: Context, appId: String, listener: InitListener) {
        values["appId"] = appId
        if (appId.isEmpty()) {
            listener.onInitDone("Empty app id")
        } else {
            initialized = true
            listener.onInitDone(null)
        }
    }
}

class InneractiveAdRequest(val spotId: String)

enum class InneractiveErrorCode { NO_FILL, CONNECTION_ERROR, LOAD_TIMEOUT, INVALID_CONFIGURATION, INTERNAL_ERROR }

class ImpressionData(val creativeId: String? = null, val pricing: Pricing? = null) {
    /** The impression's price as an eCPM. */
    class Pricing(val value: Double)
}

class InneractiveAdSpot {
    interface RequestListener {
        fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?)

        fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?)
    }

    val unitControllers = ArrayList<InneractiveUnitController>()
    var listener: RequestListener? = null
        private set
    var request: InneractiveAdRequest? = null
        private set
    var bidToken: String? = null
        private set
    var destroyed = false
        private set

    /** Whether the network holds a ready ad here: set by the caller playing the network. */
    var isReady = false

    val selectedUnitController: InneractiveUnitController?
        get() = unitControllers.firstOrNull()

    fun addUnitController(controller: InneractiveUnitController) {
        unitControllers += controller
    }

    fun setRequestListener(requestListener: RequestListener) {
        listener = requestListener
    }

    /**
     * The real SDK starts fetching an ad for this request and answers through the request
     * listener, but this stub only keeps the request and calls no listener.
     */
    fun requestAd(adRequest: InneractiveAdRequest) {
        request = adRequest
    }

    /**
     * The real SDK loads the ad from the bid token, while this stub only keeps the token.
     */
    fun loadAd(token: String) {
        bidToken = token
    }

    fun destroy() {
        destroyed = true
        listener = null
    }
}

class InneractiveAdSpotManager private constructor() {
    /** Every spot created, the last one last. */
    val spots = ArrayList<InneractiveAdSpot>()

    fun createSpot() = InneractiveAdSpot().also { spots += it }

    companion object {
        private val instance = InneractiveAdSpotManager()

        fun get() = instance
    }
}

interface InneractiveUnitController {
    class AdDisplayError(private val reason: String) {
        override fun toString() = reason
    }
}

class InneractiveFullscreenVideoContentController

class InneractiveFullscreenUnitController : InneractiveUnitController {
    val contentControllers = ArrayList<InneractiveFullscreenVideoContentController>()
    var events: InneractiveFullscreenAdEventsListenerWithImpressionData? = null
        private set
    var rewarded: InneractiveFullScreenAdRewardedListener? = null
        private set
    var shownOn: Activity? = null
        private set

    fun addContentController(controller: InneractiveFullscreenVideoContentController) {
        contentControllers += controller
    }

    fun setEventsListener(listener: InneractiveFullscreenAdEventsListenerWithImpressionData) {
        events = listener
    }

    fun setRewardedListener(listener: InneractiveFullScreenAdRewardedListener) {
        rewarded = listener
    }

    /**
     * The real controller displays the ad and reports events to its listeners, while this stub
     * only records the activity and fires nothing.
     */
    fun show(activity: Activity) {
        shownOn = activity
    }
}

interface InneractiveFullscreenAdEventsListenerWithImpressionData {
    fun onAdImpression(adSpot: InneractiveAdSpot?)

    fun onAdImpression(adSpot: InneractiveAdSpot?, impressionData: ImpressionData)

    fun onAdClicked(adSpot: InneractiveAdSpot?)

    fun onAdDismissed(adSpot: InneractiveAdSpot?)

    fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?)

    fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?)

    fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?)
}

interface InneractiveFullScreenAdRewardedListener {
    fun onAdRewarded(adSpot: InneractiveAdSpot?)
}
