// Stand-in for the ad SDK's offer-wall show errors.
package com.fyber.fairbid.ads.offerwall

enum class OfferWallError {
    DEVICE_NOT_SUPPORTED, CONNECTION_ERROR, UNKNOWN_ERROR, SDK_NOT_STARTED, SECURITY_TOKEN_NOT_PROVIDED, NULL_CONTEXT_REFERENCE
}
