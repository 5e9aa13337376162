// Stand-in for the ad SDK's constants: the ad types.
package com.fyber.fairbid.internal

object Constants {
    enum class AdType { BANNER, INTERSTITIAL, REWARDED }
}
