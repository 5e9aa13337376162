// Stand-in for the com.unity3d network SDK's banners: the view keeps its listener and loads nothing by itself.
package com.unity3d.services.banners

import android.content.Context
import android.widget.FrameLayout

class BannerView(context: Context, val placementId: String) : FrameLayout(context) {
    var listener: Listener? = null

    fun load() {}

    open class Listener {
        open fun onBannerLoaded(bannerAdView: BannerView) {}
        open fun onBannerClick(bannerAdView: BannerView) {}
        open fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {}
        open fun onBannerLeftApplication(view: BannerView?) {}
    }
}

enum class BannerErrorCode { UNKNOWN, INTERNAL_ERROR, RENDER_ERROR, NO_FILL }

class BannerErrorInfo(val errorMessage: String, val errorCode: BannerErrorCode?)
