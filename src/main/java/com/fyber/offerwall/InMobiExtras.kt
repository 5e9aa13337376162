package com.fyber.offerwall

/**
 * The extras every InMobi request carries.
 */
object InMobiExtras {
    /**
     * The same fixed, read-only map goes with every request.
     */
    val extras = mapOf("tp" to "c_fairbid", "tp-ver" to "3.43.0")
}
