/*
 * Gives a cached ad default click and close handling that reports through its AdDisplay streams.
 */
package com.fyber.offerwall

import android.content.Context

import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.CachedAd

abstract class AbstractCachedAd @JvmOverloads constructor(
        val adUnitId: String,
        context: Context,
        val adDisplay: AdDisplay,
        val rewardOnClose: Boolean = false
) : CachedAd {

    fun onClick() = adDisplay.clickEventStream.sendEvent(true)

    fun onClose() {
        adDisplay.run {
            // A close after closeListener is already done leaves the reward untouched. When it
            // does apply, the reward is set before the close is signalled.
            if (rewardOnClose && !closeListener.isDone) {
                rewardListener.set(false) // default value, depending on format
            }
            closeListener.set(true)
        }
    }
}
