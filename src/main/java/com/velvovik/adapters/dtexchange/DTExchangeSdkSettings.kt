/*
 * Implements DTExchangeSdkController on InneractiveAdManager's static calls. initialize sets the
 * mediation name and version, COPPA, age and gender before calling the SDK's initialize with the
 * adapter. syncUserData acts only once the SDK reports it is initialized, then pushes the user id
 * and privacy values.
 */
package com.velvovik.adapters.dtexchange

import android.util.Log

import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.adapters.digitalturbine.DTExchangeSdkController
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.android.CAS
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig

class DTExchangeSdkSettings : DTExchangeSdkController {
    override fun initialize(adapter: DTExchangeAdapter) {
        InneractiveAdManager.setMediationName("CAS")
        InneractiveAdManager.setMediationVersion(CAS.getSDKVersion())
        applyPrivacy(adapter.getPrivacySettings())

        val targetingOptions = CAS.targetingOptions
        val dtTargeting = InneractiveUserConfig()
        // Ages the SDK rejects are not set.
        if (InneractiveUserConfig.ageIsValid(targetingOptions.age)) {
            dtTargeting.setAge(targetingOptions.age)
        }
        // Gender 0 leaves gender unset.
        if(targetingOptions.gender != 0) {
            // 1 is male, any other non-zero value is female
            val gender = if(targetingOptions.gender == 1) InneractiveUserConfig.Gender.MALE else InneractiveUserConfig.Gender.FEMALE
            dtTargeting.setGender(gender)
        }
        InneractiveAdManager.setUserParams(dtTargeting)

        InneractiveAdManager.initialize(adapter.contextService.context, adapter.appID, adapter)
    }

    override fun applyPrivacy(privacy: MediationPrivacy) {
        // The COPPA value may be null; only true marks the audience as a child, and nothing here
        // clears it.
        if(privacy.isAppliesCOPPA("DTExchange") == true) {
            InneractiveAdManager.currentAudienceIsAChild()
        }
    }

    override fun setDebugMode(debug: Boolean) {
        InneractiveAdManager.setLogLevel(if (debug) Log.DEBUG else Log.INFO)
    }

    override fun isInitialized(): Boolean = InneractiveAdManager.wasInitialized()

    override fun syncUserData(adapter: DTExchangeAdapter) {
        if(!InneractiveAdManager.wasInitialized()) return

        // An empty user id is not sent.
        if (adapter.getUserID().isNotEmpty()) {
            InneractiveAdManager.setUserId(adapter.getUserID())
        }

        val privacy = adapter.getPrivacySettings()
        // Consent is sent only when it is known and GDPR applies, while the consent string below
        // is sent whenever present.
        privacy.hasConsentGDPR("DTExchange")?.also {
            if (privacy.isAppliesGDPR()) InneractiveAdManager.setGdprConsent(it)
        }
        privacy.getConsentString("DTExchange")?.also {
            InneractiveAdManager.setGdprConsentString(it)
        }
        // The US privacy value is passed as returned, with no null or empty check.
        InneractiveAdManager.setUSPrivacyString(privacy.getUSPrivacy("DTExchange"))
    }

    override fun setMuted(muted: Boolean) {
        InneractiveAdManager.setMuteVideo(muted)
    }
}
