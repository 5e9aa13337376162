/*
 * Loads and shows a Unity Ads interstitial or rewarded ad through the UnityCachedAd base. load
 * marks the ad available and settles the fetch future with this ad, or with a no-fill failure
 * carrying Unity's message. UnityCachedAdShowListener routes Unity's show callbacks to
 * onImpression, onClick and onShowFailure, each sending an event on adDisplay, and to the
 * completion callback, which settles the reward before closing.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.adtransparency.interceptors.unityads.UnityAdsInterceptor
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.unity3d.ads.UnityAds

/**
 * Unity Ads interstitial or rewarded ad: available once Unity loaded it; a rewarded ad rewards only
 * a completed show.
 */
class UnityAdsFullscreenAd(
    override val adType: Constants.AdType,
    instanceId: String,
    adDisplay: AdDisplay,
    activityProvider: ActivityProvider
) : UnityCachedAd(UnityAdsInterceptor, adDisplay, activityProvider, instanceId) {

    fun load(fetchResult: SettableFuture<DisplayableFetchResult>) = UnityAds.load(getInstanceId(), object : UnityAds.LoadListener {
        override fun onAdLoaded(placementId: String) {
            // Availability is set before the future, so whoever wakes on the result already sees
            // the ad as available.
            availability.set(true)
            fetchResult.set(DisplayableFetchResult(this@UnityAdsFullscreenAd))
        }

        override fun onAdFailedToLoad(placementId: String, message: String) {
            fetchResult.set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, message)))
        }
    })

    override fun getNetworkName() = Network.UNITYADS.marketingName

    override fun createCompletionCallback(): (UnityAds.UnityAdsShowCompletionState) -> Unit = {
        if (adType == Constants.AdType.REWARDED) {
            adDisplay.rewardListener.set(it == UnityAds.UnityAdsShowCompletionState.COMPLETED)
        }
        onClosed()
    }

    override fun onImpression() {
        adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS)
    }

    override fun onClick() {
        adDisplay.clickEventStream.sendEvent(true)
    }

    override fun onShowFailure(message: String) {
        adDisplay.displayEventStream.sendEvent(
            DisplayResult(DisplayResult.Error(DisplayResult.ErrorType.INTERNAL_ERROR, message, RequestFailure.INTERNAL)))
    }
}
