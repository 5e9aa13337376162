package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import java.util.concurrent.ConcurrentHashMap

/** Fills waiting to expire, by their auction data; completing a fill's future ends its wait. */
class ExpirationManager {
    class Expirable(val expirationFuture: SettableFuture<Boolean>)

    /**
     * DisplayTimeInfo keeps object identity equality, so each instance is its own key.
     */
    val expirables = ConcurrentHashMap<AuctionData, Expirable>()
}
