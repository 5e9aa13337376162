package com.fyber.offerwall

/**
 * A cached ad whose network reports the clicks on its display.
 */
interface CachedAdDisplayable {
    /**
     * Called once for each click the network reports.
     */
    fun onClick()
}
