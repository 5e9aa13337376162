// Stand-in for the ad SDK's user session tracker: keeps the impressions it is told of.
package com.fyber.fairbid.sdk.session

import com.fyber.fairbid.internal.Constants
import java.util.concurrent.CopyOnWriteArrayList

class UserSessionTracker {
    val impressions = CopyOnWriteArrayList<Constants.AdType>()

    fun trackImpression(adType: Constants.AdType) {
        impressions += adType
    }
}
