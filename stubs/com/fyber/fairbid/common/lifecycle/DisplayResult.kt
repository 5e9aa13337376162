// Stand-in for the ad SDK's display result: a success, a shown banner or an error.
package com.fyber.fairbid.common.lifecycle

import com.fyber.fairbid.ads.RequestFailure

open class DisplayResult private constructor(val error: Error?, val bannerWrapper: BannerWrapper?) {

    interface BannerWrapper

    enum class ErrorType { NOT_READY, INTERNAL_ERROR, TIMEOUT }

    class Error(val errorType: ErrorType, val message: String, val requestFailure: RequestFailure?)

    constructor(error: Error) : this(error, null)

    constructor(bannerWrapper: BannerWrapper) : this(null, bannerWrapper)

    /**
     * No display event came within the timeout.
     */
    constructor(timeoutSeconds: Int) : this(
        Error(ErrorType.TIMEOUT, "No display event within $timeoutSeconds seconds", RequestFailure.TIMEOUT), null
    )

    val isSuccess: Boolean
        get() = error == null

    val errorMessage: String?
        get() = error?.message

    val fetchFailure: RequestFailure?
        get() = error?.requestFailure

    companion object {
        @JvmField
        val SUCCESS = DisplayResult(null, null)

        @JvmField
        val NOT_READY = DisplayResult(Error(ErrorType.NOT_READY, "The ad is not ready", RequestFailure.UNAVAILABLE))
    }
}

class ErrorDisplayResult(error: Error) : DisplayResult(error)
