// Stand-in for a fullscreen ad network SDK: it keeps the listeners it is given, by placement, and loads or shows nothing by itself.
package com.unity3d.ads

import android.app.Activity

object UnityAds {
    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    interface LoadListener {
        fun onAdLoaded(placementId: String)
        fun onAdFailedToLoad(placementId: String, message: String)
    }

    interface ShowListener {
        fun onShowStart(placementId: String)
        fun onShowClick(placementId: String)
        fun onShowComplete(placementId: String, state: UnityAdsShowCompletionState)
        fun onShowFailure(placementId: String, message: String)
    }

    val loadListeners = HashMap<String, LoadListener>()
    val showListeners = HashMap<String, ShowListener>()

    fun load(placementId: String, listener: LoadListener) {
        loadListeners[placementId] = listener
    }

    fun show(activity: Activity, placementId: String, listener: ShowListener) {
        showListeners[placementId] = listener
    }
}
