/*
 * Starts the FairBid SDK for the DTExchange adapter and passes it user targeting and privacy
 * settings. initialize runs the steps in order: targeting, user data, adapter injection and
 * test-suite marking, and then the SDK start, which is posted to the main thread. Targeting and
 * injection failures are logged as warnings and do not stop the start. A start failure is sent
 * back through adapter.onInitialized; on success, the adapter is attached as the FairBid listener.
 * syncUserData is public so privacy values can be pushed again after startup.
 */
package com.velvovik.adapters.digitalturbine

import android.app.Activity
import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.fyber.FairBid
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.user.Gender
import com.fyber.fairbid.user.UserInfo
import java.util.Calendar

class DtSdkInitializer : DTExchangeSdkController {
    override fun initialize(adapter: DTExchangeAdapter) {
        val activity = adapter.contextService.activity
        // A failure in targeting is only logged, so privacy sync and the SDK start still run.
        try {
            applyTargeting()
        } catch (e: Throwable) {
            adapter.warning("Set User info failed: $e")
        }
        syncUserData(adapter)
        try {
            DTExchangeAdapterInjector.injectAdapters(activity.applicationContext)
        } catch (e: Throwable) {
            adapter.warning("DT Inject failed: Disable Not Connected Adapters: $e")
        }
        DTExchangeAdapterInjector.markTestSuiteDisplayed(activity)
        CASHandler.main {
            startFairBid(adapter, activity)
        }
    }

    private fun startFairBid(adapter: DTExchangeAdapter, activity: Activity) {
        try {
            // Auto-requesting is disabled, so ads load only when agents ask for them.
            val configuration = FairBid.configureForAppId(adapter.getAppID())
                .disableAutoRequesting()
                .withFairBidListener(adapter)
            if (adapter.settings.debugMode) {
                configuration.enableLogs()
            }
            // Only an explicit true disables the advertising id and marks the user as a child.
            // Null or false changes nothing.
            val hasConsentCOPPA = adapter.privacySettings.isAppliesCOPPA("DTExchange")
            if (hasConsentCOPPA == true) {
                configuration.disableAdvertisingId()
                configuration.setUserAChild(true)
            }
            configuration.start(activity)
        } catch (failed: Throwable) {
            // Any exception during configuration or start is reported as a failed initialization,
            // with the exception text as the message.
            adapter.onInitialized(failed.toString())
        }
    }

    private fun applyTargeting() {
        val targeting = CAS.targetingOptions
        // Gender 1 maps to MALE and 2 to FEMALE. Any other value leaves the SDK gender unset.
        when (targeting.getGender()) {
            1 ->
                UserInfo.setGender(Gender.MALE)
            2 ->
                UserInfo.setGender(Gender.FEMALE)
        }
        if (targeting.getLocation() != null)
            UserInfo.setLocation(targeting.getLocation())

        // The birth date is derived from the age: for example, age 30 subtracts 30 years from now,
        // then clears the month and day fields.
        if (targeting.getAge() > 0) {
            val birthDate = Calendar.getInstance()
            birthDate.add(Calendar.YEAR, -targeting.getAge())
            birthDate.clear(Calendar.MONTH)
            birthDate.clear(Calendar.DAY_OF_MONTH)
            UserInfo.setBirthDate(birthDate.time)
        }
    }

    override fun syncUserData(adapter: DTExchangeAdapter) {
        val context = adapter.contextService.context
        val privacy = adapter.privacySettings
        // The US privacy string is always passed. The GDPR string and consent flag are passed only
        // when not null, and the user id only when not empty.
        UserInfo.setIabUsPrivacyString(
            privacy.getUSPrivacy("DTExchange"),
            context
        )
        val consentString = privacy.getConsentString("DTExchange")
        if (consentString != null) {
            UserInfo.setGdprConsentString(consentString, context)
        }
        val hasConsent = privacy.hasConsentGDPR("DTExchange")
        if (hasConsent != null) {
            UserInfo.setGdprConsent(hasConsent, context)
        }
        if (adapter.getUserID().isNotEmpty()) {
            UserInfo.setUserId(adapter.getUserID())
        }
    }

    override fun setDebugMode(enable: Boolean) {
        Logger.setDebugLogging(enable)
    }

    /**
     * Muting and applyPrivacy have no effect here; privacy reaches the SDK through syncUserData.
     */
    override fun setMuted(mute: Boolean) {
    }

    override fun isInitialized(): Boolean {
        // Reflects whether FairBid itself reports having started, not whether startFairBid ran.
        return FairBid.hasStarted()
    }

    override fun applyPrivacy(privacy: MediationPrivacy) {
    }
}
