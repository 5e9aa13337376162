package com.fyber.offerwall

import com.fyber.fairbid.adtransparency.interceptors.MetadataStore
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.mediation.abstr.CachedAd

/**
 * A Mintegral banner whose show looks up the ad's metadata; the result reaches [state].
 */
class MintegralCachedBannerAd(
    private val instanceId: String,
    private val metadataStore: MetadataStore,
    val state: AdDisplay = AdDisplay.newBuilder().build()
) : CachedAd {

    /**
     * The lookup result goes to the listener; state is returned at once, without waiting for it.
     */
    override fun show(): AdDisplay {
        metadataStore.getMetadataForInstance(instanceId, MintegralMetadataListener(this))
        return state
    }
}
