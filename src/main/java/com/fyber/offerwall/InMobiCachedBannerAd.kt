/*
 * Loads a programmatic InMobi banner from PMN markup and emits it on the display stream when
 * shown. loadPmn must run before show, because it creates the listener, frame and banner and
 * returns the fetch future that the listener or a markup failure completes. show emits an
 * InMobiDisplayable that wraps the banner and its frame, or a NOT_READY error when no banner was
 * created. Clicks are forwarded as events on the ad display's click stream.
 */
package com.fyber.offerwall

import android.content.Context
import android.widget.FrameLayout
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.sdk.ads.PMNAd
import com.inmobi.ads.InMobiBanner

internal class InMobiCachedBannerAd(private val placementId: Long,
                                    private val context: Context,
                                    private val screenUtils: ScreenUtils,
                                    private val cpraExtra: LinkedHashMap<String, String>,
                                    private val adDisplay: AdDisplay) : CachedAdShowable, CachedAdDisplayable, CachedAd {
    /**
     * There is one future per instance, and loadPmn returns this same future on every call.
     */
    private val fetchFuture = SettableFuture.create<DisplayableFetchResult>()
    /**
     * This is assigned only when markup is present, which is also the only case that sets banner,
     * so show reads it only after banner is non-null.
     */
    private lateinit var bannerFrame: FrameLayout
    private lateinit var adListener: InMobiAdListener
    private var banner: InMobiBanner? = null

    fun loadPmn(pmnAd: PMNAd): SettableFuture<DisplayableFetchResult> {
        Logger.debug("InMobiCachedBannerAd - loadPmn() called. PMN = $pmnAd")

        adListener = InMobiAdListener(this, fetchFuture)

        // Empty markup is handled like null: the fetch fails with an INTERNAL failure and no
        // banner is created, so a later show reports NOT_READY.
        if (pmnAd.markup == null || pmnAd.markup!!.isEmpty()) {
            Logger.debug("InMobiCachedBannerAd - markup is null.")

            fetchFuture.set(
                DisplayableFetchResult(
                    FetchFailure(
                        RequestFailure.INTERNAL,
                        "PMN markup is null"
                    )
                )
            )
        } else {
            bannerFrame = FrameLayout(context)

            // Tablets get a 728 by 90 dp frame and phones get 320 by 50 dp, both converted to
            // pixels.
            val layoutParams = if (screenUtils.isTablet()) {
                FrameLayout.LayoutParams(screenUtils.dpToPx(728), screenUtils.dpToPx(90))
            } else {
                FrameLayout.LayoutParams(screenUtils.dpToPx(320), screenUtils.dpToPx(50))
            }

            // The banner is added to the frame before it loads, and auto refresh is turned off. In
            // the extras merge the CPRA map is on the right, so its entries replace shared extras
            // that have the same key.
            InMobiBanner(context, placementId).apply {
                bannerFrame.addView(this, layoutParams)
                setExtras(InMobiExtras.extras + cpraExtra)
                setEnableAutoRefresh(false)
                setListener(adListener)
                banner = this
                // The markup string is passed as UTF-8 bytes, which is Kotlin's default for
                // toByteArray.
                load(pmnAd.markup!!.toByteArray())
            }
        }

        return fetchFuture
    }

    /**
     * The callback that fires after the ad was clicked.
     */
    override fun onClick() {
        Logger.debug("InMobiCachedBannerAd - onClick() triggered")
        adDisplay.clickEventStream.sendEvent(true)
    }


    // region Show
    override val isAvailable: Boolean
        get() = true

    /**
     * Sends the loaded banner to the display event stream, or a not-ready error when there is none.
     */
    override fun show(): AdDisplay {
        Logger.debug("InMobiCachedBannerAd - onShow() called")

        // A non-null banner only means loading started, not that the ad finished loading.
        if (banner != null) {
            adDisplay.displayEventStream.sendEvent(
                DisplayResult(
                    InMobiDisplayable(banner!!, bannerFrame)
                )
            )
        } else {
            adDisplay.displayEventStream.sendEvent(DisplayResult(
                DisplayResult.Error(DisplayResult.ErrorType.NOT_READY,
                    "Error when showing", RequestFailure.INTERNAL)))
        }

        return adDisplay
    }
    // endregion
}
