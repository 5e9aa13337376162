package com.fyber.offerwall

import org.json.JSONObject

/**
 * An auction reply: status, headers with their values joined, and the body (empty for a no fill).
 */
data class AuctionResponse(val statusCode: Int, val headers: Map<String, String>, val json: JSONObject)
