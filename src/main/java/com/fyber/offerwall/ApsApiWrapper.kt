package com.fyber.offerwall

import android.content.Context
import android.view.View

/**
 * The bridge to the APS display API that the host hands in: it renders a won bid into a view of
 * the given pixel size and reports the outcome to the listener.
 */
fun interface ApsApiWrapper {
    /**
     * Width and height are pixels, so dp sizes must be converted before this call.
     */
    fun fetchAd(context: Context, slotId: String, bidInfo: String, width: Int, height: Int, request: String,
                listener: Listener)

    interface Listener {
        fun onAdLoaded(view: View)
        fun onAdFailed(message: String?)
        fun onAdClicked()
    }
}
