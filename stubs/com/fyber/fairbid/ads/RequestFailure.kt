// Stand-in for the ad SDK's request failure kinds.
package com.fyber.fairbid.ads

enum class RequestFailure {
    CAPPED, UNKNOWN, BAD_CREDENTIALS, CONFIGURATION_ERROR, TIMEOUT, NETWORK_ERROR, NO_FILL, INTERNAL, UNAVAILABLE
}
