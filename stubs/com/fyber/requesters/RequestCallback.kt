// Stand-in for the offer-wall SDK's request callback.
package com.fyber.requesters

import android.content.Intent
import com.fyber.ads.AdFormat

interface RequestCallback {
    fun onAdAvailable(intent: Intent?)
    fun onAdNotAvailable(format: AdFormat?)
    fun onRequestError(requestError: RequestError)
}
