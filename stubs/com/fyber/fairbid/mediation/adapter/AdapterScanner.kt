// Stand-in for the static-API ad SDK's adapter scanner: the network adapter classes that can be loaded.
package com.fyber.fairbid.mediation.adapter

object AdapterScanner {
    /** The adapter classes looked for. */
    val classNames = mutableListOf(
        "com.fyber.fairbid.sdk.mediation.adapter.meta.MetaAdapter",
        "com.fyber.fairbid.sdk.mediation.adapter.marketplace.MarketplaceAdapter",
        "com.fyber.fairbid.sdk.mediation.adapter.amazon.AmazonAdapter"
    )

    fun a(): List<Class<*>> = classNames.mapNotNull {
        try {
            Class.forName(it)
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
