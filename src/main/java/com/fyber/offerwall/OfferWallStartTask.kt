/*
 * A StartTask for the offer wall that waits for a loaded ad only when the start options leave the
 * advertising id enabled.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.OfferWallStartOptions
import com.fyber.fairbid.internal.ContextReference
import com.fyber.fairbid.internal.Logger

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class OfferWallStartTask(
    contextReference: ContextReference,
    activityProvider: ContextReference,
    private val offerWallStartOptions: OfferWallStartOptions,
    fairBidStartOptions: FairBidStartOptions,
    callable: Callable<*>
) : StartTask(
    contextReference,
    activityProvider,
    fairBidStartOptions,
    callable
) {
    override fun awaitAd(timeout: Long): AdLoader.LoadedAd? {
        // With the advertising id disabled, no wait happens and null is returned, leaving loadedAd
        // untouched.
        if (offerWallStartOptions.isAdvertisingIdDisabled) {
            return null
        }
        try {
            // Waits up to timeout milliseconds. A null future stores null. On a timeout or any
            // other throwable, the trace is logged and the previous loadedAd is returned.
            loadedAd = loadedAdFuture?.get(timeout, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            Logger.trace(t)
        }
        return loadedAd
    }
}
