/*
 * Shows a banner for a mediation request when invoked as a function. It uses the current
 * foreground activity when there is one, and otherwise defers the show until the activity provider
 * reports a resumed activity.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.banner.internal.BannerView
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.request.MediationRequest

class BannerAutoRetryFunction(
    private val bannerView: BannerView
) : (ActivityProvider, MediationRequest) -> Unit {
    override fun invoke(activityProvider: ActivityProvider, request: MediationRequest) {
        val activity = activityProvider.foregroundActivity
        if (activity != null) {
            bannerView.displayManager.show(activity, request)
            return
        }
        Logger.warn("The foreground activity was null. Waiting for a new resumed activity to show the banner.")
        activityProvider.waitForResumedActivity { activity ->
            bannerView.displayManager.show(activity, request)
        }
    }
}
