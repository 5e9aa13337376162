// Stand-in for the ad SDK's mediation config: the SDK options, a section per ad type.
package com.fyber.fairbid.mediation.config

import com.fyber.offerwall.OptionsMap

class MediationConfig(options: OptionsMap) {
    val sdkConfiguration = SdkConfiguration(options)

    class SdkConfiguration(private val options: OptionsMap) {
        val interstitial: OptionsMap
            get() = options.section("interstitial")
        val rewarded: OptionsMap
            get() = options.section("rewarded")
    }
}
