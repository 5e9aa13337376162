package com.fyber.offerwall

import android.widget.FrameLayout
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.inmobi.ads.InMobiBanner

/**
 * A shown InMobi banner in its sized frame.
 */
class InMobiDisplayable(val banner: InMobiBanner, val bannerFrame: FrameLayout) :
    DisplayResult.BannerWrapper
