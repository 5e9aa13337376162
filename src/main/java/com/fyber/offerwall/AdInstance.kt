package com.fyber.offerwall

import com.fyber.fairbid.mediation.abstr.CachedAd

/**
 * A network's ad that is available once loaded; the network's show listener reports its
 * impression, clicks and show failure here.
 */
abstract class AdInstance : CachedAd {
    /**
     * Each network answers from its own ad object; the ad is unavailable until its load completes.
     */
    abstract fun isAvailable(): Boolean

    abstract fun onImpression()

    abstract fun onClick()

    abstract fun onShowFailure(message: String)
}
