/*
 * Base for UnityAds cached ads. It holds the display, the activity provider and the instance id,
 * and reports availability from an atomic flag that starts false and is not changed in this class.
 * show needs the flag to be true and a foreground activity. Otherwise the display stream gets
 * NOT_READY or an internal error. The same AdDisplay is returned in every case, so callers observe
 * the outcome through its streams.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.adtransparency.interceptors.MetadataProvider
import com.fyber.fairbid.adtransparency.interceptors.unityads.UnityAdsInterceptor
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.internal.Logger
import com.unity3d.ads.UnityAds

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The UnityAds adapter's base ad class.
 */
abstract class UnityCachedAd internal constructor(
    metadataProvider: UnityAdsInterceptor,
    protected val adDisplay: AdDisplay,
    protected val activityProvider: ActivityProvider,
    private val instanceId: String) : AdInstance() {

    /**
     * The UnityAdsInterceptor is kept under the broader MetadataProvider type.
     */
    protected val metadataProvider: MetadataProvider = metadataProvider

    protected val availability = AtomicBoolean(false)

    abstract val adType: Constants.AdType

    fun getInstanceId(): String  = instanceId

    abstract fun getNetworkName(): String

    /**
     * A fresh completion callback is requested on each show and paired with this ad in a
     * UnityCachedAdShowListener.
     */
    internal abstract fun createCompletionCallback(): (UnityAds.UnityAdsShowCompletionState) -> Unit

    /**
     * Subclasses may override this; the default logs and sets the close listener to true.
     */
    protected open fun onClosed() {
        adDisplay.apply {
            Logger.debug("${getNetworkName()} - onClose() for instance id: $instanceId triggered")
            closeListener.set(true)
        }
    }

    /**
     * Being final, availability always comes from the atomic flag.
     */
    final override fun isAvailable(): Boolean  = availability.get()

    final override fun show(): AdDisplay {
        Logger.debug("${getNetworkName()} - show() triggered")
        if (availability.get()) {
            // With no foreground activity, the run branch reports INTERNAL_ERROR with
            // RequestFailure.INTERNAL instead of showing.
            activityProvider.foregroundActivity?.let {
                UnityAds.show(it, instanceId, UnityCachedAdShowListener(this, createCompletionCallback()))
            } ?: run {
                adDisplay.displayEventStream.sendEvent(
                        DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.INTERNAL_ERROR,
                                "There's no activity to start showing the ad",
                                RequestFailure.INTERNAL)))
            }
        } else {
            // An unavailable ad is never handed to UnityAds; only NOT_READY is sent.
            adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY)
        }

        return adDisplay
    }
}
