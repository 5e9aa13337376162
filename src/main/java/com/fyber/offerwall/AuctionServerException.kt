package com.fyber.offerwall

/**
 * The auction server answered with an error status.
 */
class AuctionServerException(val statusCode: Int, message: String?) : Exception(message)
