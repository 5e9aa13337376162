package com.fyber.offerwall

import com.unity3d.services.banners.BannerErrorCode

/**
 * For each banner error code, by ordinal, the index UnityAdsBannerListener maps: 1 and 2 are
 * internal errors, 3 is no fill, 0 anything else.
 */
internal object BannerErrorCodeMapping {
    val indexes = IntArray(BannerErrorCode.values().size).apply {
        this[BannerErrorCode.INTERNAL_ERROR.ordinal] = 1
        this[BannerErrorCode.RENDER_ERROR.ordinal] = 2
        this[BannerErrorCode.NO_FILL.ordinal] = 3
    }
}
