package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants

/** The numeric ad type ids that analytics events carry. */
object AdTypeIds {
    /**
     * The when covers every ad type, so adding a new type stops compilation here until it is
     * mapped.
     */
    fun idFor(adType: Constants.AdType) = when (adType) {
        Constants.AdType.INTERSTITIAL -> 1
        Constants.AdType.REWARDED -> 2
        Constants.AdType.BANNER -> 3
    }
}
