// Stand-in for the ad SDK's fetch failure.
package com.fyber.fairbid.common.lifecycle

import com.fyber.fairbid.ads.RequestFailure

class FetchFailure(val errorType: RequestFailure, val message: String?)
