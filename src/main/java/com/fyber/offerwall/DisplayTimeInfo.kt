package com.fyber.offerwall

/**
 * When a fill became available to show, with its auction price when an auction priced it.
 */
open class DisplayTimeInfo(val timestampMillis: Long, private val price: Double? = null) {
    fun price() = price

    /**
     * It carries no price, so price() gives null.
     */
    class Timestamped(timestampMillis: Long) : DisplayTimeInfo(timestampMillis)
}

typealias AuctionData = DisplayTimeInfo
