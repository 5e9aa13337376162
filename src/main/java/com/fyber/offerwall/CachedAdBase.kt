package com.fyber.offerwall

import android.app.Activity
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import org.json.JSONObject

/**
 * A marketplace ad, loaded from an auction response.
 */
abstract class CachedAdBase : CachedAd {
    abstract val isAvailable: Boolean

    abstract fun load(
        fetchResult: SettableFuture<DisplayableFetchResult>,
        auctionResponseBody: JSONObject,
        headers: Map<String, String>
    )
}

/**
 * Runs [show] on the foreground activity; without one an internal display error is sent instead.
 */
internal fun AdDisplay.showOnForeground(activityProvider: ActivityProvider, show: (Activity) -> Unit): AdDisplay {
    // The show lambda returns Unit, never null, so the error branch runs only when there is no
    // foreground activity.
    activityProvider.foregroundActivity?.let(show) ?: displayEventStream.sendEvent(
        DisplayResult(
            DisplayResult.Error(DisplayResult.ErrorType.INTERNAL_ERROR, "There's no foreground activity to show the ad", null)
        )
    )
    // The display is returned either way, so the caller can listen for the outcome.
    return this
}
