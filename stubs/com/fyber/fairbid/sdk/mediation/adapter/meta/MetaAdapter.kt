// Stand-in for the ad SDK's adapter of the com.facebook.ads network: its mapping of the network's errors.
package com.fyber.fairbid.sdk.mediation.adapter.meta

import com.facebook.ads.AdError
import com.fyber.fairbid.ads.RequestFailure

class MetaAdapter {
    companion object {
        fun toRequestFailure(error: AdError): RequestFailure = when (error.errorCode) {
            AdError.NETWORK_ERROR_CODE -> RequestFailure.NETWORK_ERROR
            AdError.NO_FILL_ERROR_CODE -> RequestFailure.NO_FILL
            else -> RequestFailure.UNKNOWN
        }
    }
}
