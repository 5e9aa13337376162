// Stand-in for the ad SDK's HTTP helpers.
package com.fyber.fairbid.http

object FairBidHttpUtils {
    /**
     * Joins each header's values with commas.
     */
    @JvmStatic
    fun concatenateListIntoString(headers: Map<String, List<String>>): Map<String, String> =
        headers.mapValues { it.value.joinToString(",") }
}
