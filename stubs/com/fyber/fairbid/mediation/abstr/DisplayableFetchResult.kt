// Stand-in for the ad SDK's fetch result: a cached ad or a failure.
package com.fyber.fairbid.mediation.abstr

import com.fyber.fairbid.common.lifecycle.FetchFailure

class DisplayableFetchResult private constructor(val cachedAd: CachedAd?, val fetchFailure: FetchFailure?) {
    constructor(cachedAd: CachedAd) : this(cachedAd, null)
    constructor(fetchFailure: FetchFailure) : this(null, fetchFailure)

    val isSuccess: Boolean
        get() = cachedAd != null
}
