// Stand-in for the ad SDK's banner view: keeps the activity and request its display manager is asked to show.
package com.fyber.fairbid.ads.banner.internal

import android.app.Activity
import com.fyber.fairbid.mediation.request.MediationRequest

class BannerView {
    val displayManager = DisplayManager()

    class DisplayManager {
        @Volatile
        var shown: Pair<Activity, MediationRequest>? = null

        fun show(activity: Activity, request: MediationRequest) {
            shown = activity to request
        }
    }
}
