// Stand-in for the host SDK's ad formats.
package com.cleversolutions.ads

enum class AdType(private val flag: Int) {
    Banner(1), Interstitial(2), Rewarded(4);

    fun toFlag() = flag
}
