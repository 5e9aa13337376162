// Stand-in for the ad SDK's fetch options: what a network is asked to fetch.
package com.fyber.fairbid.common.lifecycle

import com.fyber.fairbid.internal.Constants

class FetchOptions(val adType: Constants.AdType, val networkInstanceId: String)
