package com.fyber.offerwall

import java.io.IOException

/**
 * The auction's reply could not be used: an unreadable body or an error reported with a 2xx status.
 */
class AuctionHttpException(val statusCode: Int, message: String?) : IOException(message)
