// Stand-in for the offer-wall SDK's request errors.
package com.fyber.requesters

enum class RequestError {
    DEVICE, CONNECTION_ERROR, INTERNAL, SDK_NOT_STARTED, SECURITY_TOKEN_NOT_PROVIDED, NULL_CONTEXT_REFERENCE
}
