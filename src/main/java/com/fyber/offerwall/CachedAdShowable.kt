package com.fyber.offerwall

/**
 * A cached ad that tells whether it can be shown.
 */
interface CachedAdShowable {
    /**
     * False means a show would not succeed.
     */
    val isAvailable: Boolean
}
