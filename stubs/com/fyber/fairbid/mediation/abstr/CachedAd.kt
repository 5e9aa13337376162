// Stand-in for the ad SDK's cached ad: a fetched ad that can be shown.
package com.fyber.fairbid.mediation.abstr

import com.fyber.fairbid.common.lifecycle.AdDisplay

interface CachedAd {
    fun show(): AdDisplay
}
