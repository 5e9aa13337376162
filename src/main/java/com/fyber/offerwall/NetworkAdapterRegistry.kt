package com.fyber.offerwall

import com.fyber.fairbid.mediation.abstr.NetworkAdapter

/**
 * The network adapters in use: those registered in [NetworkAdapter.i].
 */
class NetworkAdapterRegistry private constructor() {
    /**
     * A new snapshot on each read, so adapters registered later appear on the next read.
     */
    val adapters: List<NetworkAdapter>
        get() = NetworkAdapter.i.values.toList()

    companion object {
        private val instance = NetworkAdapterRegistry()

        @JvmStatic
        fun get() = instance
    }
}
