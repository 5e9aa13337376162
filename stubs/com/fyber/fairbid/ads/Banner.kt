// Stand-in for the static-API ad SDK's banner entry point: keeps what it is handed.
package com.fyber.fairbid.ads

import android.app.Activity
import com.fyber.fairbid.ads.banner.BannerListener
import com.fyber.fairbid.ads.banner.BannerOptions

object Banner {
    var listener: BannerListener? = null
        private set

    /** Each placement shown, with its options and activity. */
    val shown = HashMap<String, Pair<BannerOptions, Activity>>()
    val destroyed = ArrayList<String>()

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    fun show(placementId: String, options: BannerOptions, activity: Activity) {
        shown[placementId] = options to activity
    }

    fun destroy(placementId: String) {
        shown.remove(placementId)
        destroyed += placementId
    }
}
