package com.fyber.offerwall

import android.content.Context

/**
 * Screen facts for sizing banners: tablets have a smallest width of 600 dp or more.
 */
class ScreenUtils(private val context: Context) {
    fun isTablet(): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * Rounds to nearest: 50 dp at density 2.625 is 131.25, plus 0.5 gives 131 px.
     */
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
