// Stand-in for the static-API ad SDK's banner options, sizes, errors and listener.
package com.fyber.fairbid.ads.banner

import android.view.ViewGroup
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.RequestFailure

enum class BannerSize { SMART, MREC }

class BannerError(val errorMessage: String?, val failure: RequestFailure?)

class BannerOptions {
    enum class RefreshMode { MANUAL }

    var container: ViewGroup? = null
        private set
    var mode: RefreshMode? = null
        private set
    var size: BannerSize? = null
        private set

    fun placeInContainer(container: ViewGroup) = apply { this.container = container }

    fun setRefreshMode(refreshMode: RefreshMode) = apply { mode = refreshMode }

    fun withSize(bannerSize: BannerSize) = apply { size = bannerSize }
}

interface BannerListener {
    fun onRequestStart(placementID: String)

    fun onShow(placementID: String, impressionData: ImpressionData)

    fun onLoad(placementID: String)

    fun onError(placementID: String, error: BannerError)

    fun onClick(placementID: String)
}
