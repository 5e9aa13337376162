/*
 * Tests how the DTExchange adapter starts on the static SDK and on the ad-spot SDK, and how it
 * forwards privacy, user id and targeting to each. setUp installs a host activity, GDPR and US
 * privacy values, and male age-30 targeting. start() initializes the adapter and idles the looper
 * so the SDK's start callback has arrived. The waiter records every adapter reported back, on
 * success or failure. A separate test covers the injector that swaps scanned network adapters for
 * DtStubNetworkAdapter entries.
 */
package com.velvovik.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.fyber.FairBid
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.internal.*
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.mediation.adapter.AdapterScanner
import com.fyber.fairbid.user.*
import com.fyber.inneractive.sdk.external.*
import com.velvovik.*
import com.velvovik.adapters.digitalturbine.*
import com.velvovik.internal.services.Services
import com.velvovik.mediation.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class MetaDouble(context: Context, provider: ActivityProvider) : NetworkAdapter(context, provider) {
    override fun getNetwork() = Network.META
    override fun getMarketingVersion() = TODO()
    override fun getIconResource() = TODO()
    override fun getAllAdTypeCapabilities() = TODO()
    override fun onInit() = TODO()
    override fun onStart() = TODO()
    override fun muteAdsOnStart(mute: Boolean) = TODO()
    override fun areCredentialsAvailable() = TODO()
    override fun getMinimumSupportedVersion() = TODO()
    override fun isOnBoard() = TODO()
    override fun getCredentialsInfo() = TODO()
    override fun getActivities() = TODO()
    override fun performNetworkFetch(f: FetchOptions) = TODO()
    override fun getPermissions() = TODO()
    override fun setGdprConsent(consent: Int) = TODO()
}

@RunWith(RobolectricTestRunner::class)
class DTExchangeAdapterTest {
    private lateinit var activity: Activity
    private val resumed = ArrayList<MediationAdapter>()
    /**
     * Called on failure as well as success, so resumed holds one entry per finished start.
     */
    private val waiter = object : MediationInitListener {
        override fun onMediationInitialized(wrapper: MediationAdapter) { resumed += wrapper }
    }

    @Before
    fun setUp() {
        activity = hostActivity()
        // Every test starts with GDPR consent, a consent string and a US privacy string. Tests
        // that need other values overwrite them before start().
        Services.privacy = MediationPrivacy(consentGDPR = true, consentString = "cs", usPrivacy = "1YNN")
        // Gender 1 is male per CAS's targeting comment, and age 30 should become a birth date
        // about 30 years back.
        CAS.targetingOptions.apply { gender = 1; age = 30 }
    }

    private fun start(adSpot: Boolean = false, appId: String = "app") =
        dtAdapter(adSpot, appId).also { it.initialize(waiter); idle() }

    @Test
    fun startThroughStaticSdkReachesInitialized() {
        // debugMode must be set before start to enable SDK logs and debug logging.
        Services.settings.debugMode = true
        val adapter = start()
        val config = FairBid.lastStarted!!
        // The static start disables auto requesting, since agents request placements themselves,
        // and marks the user as not a child.
        assertTrue(config.appId == "app" && !config.autoRequesting && config.logs && !config.child)
        assertSame(adapter, config.listener)
        assertTrue(adapter.isInitialized && resumed == listOf(adapter))
        assertTrue(Logger.isDebugLogging())
        val user = UserInfo.getUserId() to UserInfo.getGender()
        assertEquals("user1" to Gender.MALE, user)
        assertEquals(listOf(true, "cs", "1YNN"), listOf(UserInfo.getGdprConsent(), UserInfo.getGdprConsentString(), UserInfo.getIabUsPrivacyString()))
        // 3.15576e10 ms is one 365.25-day year, so this checks the birth date is 30 years back
        // within one year.
        assertEquals(30.0, (System.currentTimeMillis() - UserInfo.getBirthDate().time) / 3.15576e10, 1.0)
        assertTrue(activity.getSharedPreferences("testsuite_preferences", 0).getBoolean("was_displayed", false))
    }

    @Test
    fun injectionReplacesScannedAdaptersExceptInjected() {
        // String is not a network adapter, and only the MetaDouble entry is replaced, by a META
        // DtStubNetworkAdapter. Once "Facebook" is listed as injected, a second pass adds nothing
        // for META.
        AdapterScanner.classNames += listOf(MetaDouble::class.java.name, String::class.java.name)
        NetworkAdapter.i.clear()
        DTExchangeAdapterInjector.injectAdapters(activity)
        assertEquals(Network.META, (NetworkAdapter.i.remove(MetaDouble::class.java) as DtStubNetworkAdapter).network)
        DTExchangeAdapterInjector.getInjectedNetworks() += "Facebook"
        DTExchangeAdapterInjector.injectAdapters(activity)
        DTExchangeAdapterInjector.getInjectedNetworks().clear()
        assertTrue(NetworkAdapter.i.isEmpty())
    }

    @Test
    fun coppaChildRulesAndGenderMapping() {
        // COPPA marks the user as a child and disables the advertising id. Gender 2 maps to
        // female, and age 0 leaves the birth date null.
        Services.privacy = MediationPrivacy(appliesCOPPA = true)
        CAS.targetingOptions.apply { gender = 2; age = 0 }
        UserInfo.setBirthDate(null)
        start()
        assertTrue(FairBid.lastStarted!!.child && !FairBid.lastStarted!!.advertisingId)
        assertEquals(Gender.FEMALE to null, UserInfo.getGender() to UserInfo.getBirthDate())
        // Clearing adapters forces a fresh adapter for the second start. Gender 3, outside 0 to 2,
        // sets no gender.
        Services.adapters.clear()
        UserInfo.setGender(null)
        CAS.targetingOptions.gender = 3
        start()
        assertNull(UserInfo.getGender())
    }

    @Test
    fun nullConsentAndEmptyUserIdAreNotSent() {
        // The old consent and user id survive a start with null consent and an empty user id.
        UserInfo.setGdprConsentString("old", activity)
        UserInfo.setGdprConsent(false, activity)
        UserInfo.setUserId("old")
        Services.privacy = MediationPrivacy()
        Services.settings.userID = ""
        start()
        assertEquals(listOf("old", false, "old"), listOf(UserInfo.getGdprConsentString(), UserInfo.getGdprConsent(), UserInfo.getUserId()))
    }

    @Test
    fun failedStartIsReported() {
        // With an empty app id, FairBid reports "Empty app id". The adapter stays uninitialized
        // but is still reported to the waiter.
        val adapter = start(appId = "")
        assertEquals(false to "Empty app id", adapter.isInitialized to adapter.errorMessage)
        assertEquals(listOf(adapter), resumed)
    }

    @Test
    fun adSpotSdkSetsUpThenSendsUserData() {
        InneractiveAdManager.values.clear()
        Services.privacy = MediationPrivacy(true, true, true, "cs", "1YNN")
        Services.settings.mutedAdSounds = true
        assertTrue(start(adSpot = true).isInitialized)
        val values = InneractiveAdManager.values
        val keys = listOf("mediationName", "mediationVersion", "child", "appId", "userId", "gdprConsent", "gdprConsentString", "usPrivacy", "muteVideo", "logLevel")
        // The ad-spot path reports log level Log.INFO with debug off, and CAS's SDK version as the
        // mediation version.
        assertEquals(listOf("CAS", CAS.getSDKVersion(), true, "app", "user1", true, "cs", "1YNN", true, Log.INFO), keys.map { values[it] })
        val user = values["userParams"] as InneractiveUserConfig
        assertEquals(30 to InneractiveUserConfig.Gender.MALE, user.age to user.gender)
        // Changing Services.privacy after start pushes the new US privacy string to the ad-spot
        // SDK at once.
        Services.privacy = MediationPrivacy(usPrivacy = "1YYY")
        assertEquals("1YYY", values["usPrivacy"])
    }
}
