package com.fyber.offerwall

import java.util.concurrent.Callable

/**
 * Preloads the ad of a placement through [load]; a start task runs it and waits for its [LoadedAd].
 */
class AdLoader(private val placementId: String, private val load: (String) -> Any?) : Callable<AdLoader.LoadedAd?> {
    /**
     * A null load result yields null, so the waiting task sees no ad rather than an empty wrapper.
     */
    override fun call(): LoadedAd? = load(placementId)?.let { LoadedAd(placementId, it) }

    class LoadedAd(val placementId: String, val ad: Any)
}
