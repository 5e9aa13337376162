/*
 * Tests DisplayManager end to end with fakes. ShowTestExecutor runs work inline and records
 * delays. ShowTestAdapter returns a ready ad whose display the test drives. ShowTestNet builds a
 * network result from it. ShowFixture wires a MediationManager and DisplayManager sharing one
 * executor, event stream, clock, placements and auto-request controller. A test registers results
 * with result(), then calls show or request and checks events, analytics, stored impressions and
 * fetches.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.*
import com.fyber.fairbid.common.lifecycle.DisplayResult.Companion.SUCCESS
import com.fyber.fairbid.internal.*
import com.fyber.fairbid.internal.Constants.AdType
import com.fyber.fairbid.internal.Constants.AdType.*
import com.fyber.fairbid.mediation.*
import com.fyber.fairbid.mediation.abstr.*
import com.fyber.fairbid.mediation.config.*
import com.fyber.fairbid.mediation.display.NetworkModel
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.fairbid.sdk.placements.PlacementsHandler
import com.fyber.offerwall.AnalyticsEventType.*
import com.fyber.offerwall.PlacementRequestResult.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.util.EnumSet
import java.util.concurrent.*

/** Runs tasks at once; records delays, read as milliseconds when fast. */
internal class ShowTestExecutor(private val fast: Boolean) : ScheduledThreadPoolExecutor(1, { Thread(it).apply { isDaemon = true } }) {
    // Holds each requested delay in milliseconds before any speed-up, so tests see the nominal
    // value.
    val delaysMillis = CopyOnWriteArrayList<Long>()
    // Submitted tasks run on the caller's thread and finish before the call returns, so assertions
    // can follow at once.
    override fun execute(command: Runnable) = command.run()
    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> {
        delaysMillis += unit.toMillis(delay)
        // When fast, the amount is read as milliseconds: a 5 second timeout fires after 5 ms.
        return super.schedule(command, delay, if (fast) TimeUnit.MILLISECONDS else unit)
    }
}

/**
 * Supports every ad type, reports credentials as available, and completes every fetch at once with
 * a cached ad whose show returns the given display.
 */
internal class ShowTestAdapter(private val display: AdDisplay) : NetworkAdapter(null, object : ActivityProvider {}) {
    override fun getMarketingVersion() = ""
    override fun getNetwork() = Network.META
    override fun getIconResource() = 0
    override fun getAllAdTypeCapabilities(): EnumSet<AdType> = EnumSet.allOf(AdType::class.java)
    override fun onInit() {}
    override fun onStart() {}
    override fun muteAdsOnStart(mute: Boolean) {}
    override fun areCredentialsAvailable() = true
    override fun getMinimumSupportedVersion() = ""
    override fun isOnBoard() = true
    override fun getCredentialsInfo() = listOf<String>()
    override fun getActivities() = listOf<String>()
    override fun getPermissions() = listOf<String>()
    override fun setGdprConsent(consent: Int) {}
    override fun performNetworkFetch(fetchOptions: FetchOptions) = SettableFuture.create<DisplayableFetchResult>()
        .apply { set(DisplayableFetchResult(object : CachedAd { override fun show() = display })) }
}

internal class ShowTestNet(adType: AdType, id: Int, price: Double = 1.0) {
    val display = AdDisplay.newBuilder().build()
    /**
     * The fetch future is already set, so get() does not block.
     */
    val result = ShowTestAdapter(display).let {
        // The ad unit id is 100 plus the network id, e.g. 11 gives 111, which the first test reads
        // back from the impressions table.
        val model = NetworkModel("net$id", id, adType, 0, 100 + id, "cfg", emptyList(), emptyMap(), 0.0, price, 0.0, 0.0, DisplayOrigin.DEFAULT, 0)
        NetworkResult(model, it, it.fetch(FetchOptions(adType, "$id")).get())
    }
}

internal class ShowFixture(fast: Boolean = false, options: OptionsMap = OptionsMap(), activityProvider: ActivityProvider = object : ActivityProvider {}) {
    val executor = ShowTestExecutor(fast)
    val clock = Utils.ClockHelper()
    val events = AdShowEvents()
    val analytics = AdUnitFactory(clock)
    val autoRequest = AutoRequestController()
    val store = ImpressionsStore(RuntimeEnvironment.getApplication())
    val placements = PlacementsHandler()
    val manager = MediationManager(placements, autoRequest, events, activityProvider, executor)
    val display = DisplayManager(executor, events, clock, analytics, autoRequest, MediationConfig(options), store,
        placements, ExpirationManager(), manager, MediateEndpointHandler())
    // Runnable::run delivers events on the sending thread, so the list is complete as soon as the
    // triggering call returns.
    val lifecycle = CopyOnWriteArrayList<AdLifecycleEvent>().also { list -> events.events.addListener({ list += it }, Runnable::run) }

    fun showEvents() = lifecycle.filterIsInstance<AdLifecycleEvent.ShowLifecycleEvent>()
    fun sentTypes() = analytics.eventSender.sent.map { it.type }

    // Stores the result in the placements handler, which is where the display side finds a
    // placement's winner.
    fun result(type: AdType, id: Int, winner: NetworkResult?, mode: RequestMode = RequestMode.WATERFALL,
               state: WinnerState = WinnerState.WaterfallWinner, fallback: NetworkResult? = null, exchange: Exchange? = null) =
        PlacementRequestResult(MediationRequest(type, id), state, winner, DisplayTimeInfo(0), 0, Config("cfg", true, true),
            RequestSettings(mode), Audit(winner, fallback), exchange).also(placements::putAuditResult)

    // By default any error fails the test.
    fun request(type: AdType, id: Int, onResult: (DisplayResult) -> Unit = {}, onError: (Throwable) -> Unit = { fail() },
                retry: (ActivityProvider, MediationRequest) -> Unit = { _, _ -> }) =
        display.requestAd(MediationRequest(type, id), { r, _, _ -> onResult(r) }, onError, retry)
}

@RunWith(RobolectricTestRunner::class)
class DisplayManagerTest {
    @Test
    fun `show of a fill stores the impression, auto-requests, refetches invalidated fills`() {
        val f = ShowFixture()
        val win = ShowTestNet(INTERSTITIAL, 11)
        val request = f.result(INTERSTITIAL, 7, win.result).mediationRequest
        // Marks placement 9's fill as invalid before the show, so its refetch can be seen when the
        // ad closes.
        f.placements.invalidateFill(INTERSTITIAL, 9)
        f.display.show(INTERSTITIAL, 7, null)
        // Seconds before and after the success event bracket the stored impression's timestamp.
        val before = System.currentTimeMillis() / 1000
        win.display.activityStarted.set("AdActivity")
        win.display.displayEventStream.sendEvent(SUCCESS)
        val after = System.currentTimeMillis() / 1000

        f.store.dbHelper.readableDatabase.rawQuery("SELECT placement_id, ad_unit_id, network_id, timestamp FROM past_impressions", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf(7, 111, 11), listOf(it.getInt(0), it.getInt(1), it.getInt(2)))
            assertTrue(it.getLong(3) in before..after)
        }
        assertEquals(true, request.impressionStored)
        // After a successful show only placement 7 has been refetched; closing then adds the
        // invalidated placement 9.
        assertEquals(listOf(7), f.placements.fetches.map { it.placementId })
        win.display.closeListener.set(true)
        assertEquals(listOf(7, 9), f.placements.fetches.map { it.placementId })
    }

    @Test
    fun `unfetched gives NOT_READY, unfilled NO_FILL, each with an attempt and a no-fill`() {
        val f = ShowFixture()
        // Rewarded placement 3 was never registered, so the show fails as NOT_READY, and analytics
        // get an attempt and a no-fill with filled false.
        f.display.show(REWARDED, 3, null)
        assertEquals(DisplayResult.ErrorType.NOT_READY, f.showEvents().single().result!!.error!!.errorType)
        assertEquals(listOf(SHOW_ATTEMPT, SHOW_FAILURE_NO_FILL), f.sentTypes())
        assertEquals(false, f.analytics.eventSender.sent[1].placementData!!.filled)
        // A failed request with no winner gives NO_FILL and a second attempt and no-fill pair,
        // which drop(2) separates from the first.
        f.result(INTERSTITIAL, 4, null, state = WinnerState.RequestFailed)
        val results = ArrayList<DisplayResult>()
        f.request(INTERSTITIAL, 4, { results += it })
        assertEquals(RequestFailure.NO_FILL, results.single().fetchFailure)
        assertEquals(listOf(SHOW_ATTEMPT, SHOW_FAILURE_NO_FILL), f.sentTypes().drop(2))
    }

    @Test
    fun `requestAd gives the banner result or a TIMEOUT after 5 s, failures to onError`() {
        val f = ShowFixture(fast = true)
        val win = ShowTestNet(BANNER, 12)
        // This display reports success before the request, and placement 5's result must still be
        // SUCCESS.
        win.display.displayEventStream.sendEvent(SUCCESS)
        f.result(BANNER, 5, win.result)
        f.result(BANNER, 6, ShowTestNet(BANNER, 13).result)
        val results = ArrayList<Any>()
        val timeout = SettableFuture.create<DisplayResult>()
        f.request(BANNER, 5, { results += it })
        // Placement 6's display never reports, so only the 5 s timeout completes it.
        f.request(BANNER, 6, { timeout.set(it) })
        f.request(INTERSTITIAL, 7, { results += it }, { results += it })
        assertEquals(DisplayResult.ErrorType.TIMEOUT, timeout.get(5, TimeUnit.SECONDS).error!!.errorType)
        // Each banner request schedules one 5 s timeout; the unregistered interstitial schedules
        // none.
        assertEquals(listOf(5000L, 5000L), f.executor.delaysMillis)
        assertSame(SUCCESS, results[0])
        // The unregistered interstitial reaches onError with NoSuchElementException.
        assertTrue(results.size == 2 && results[1] is NoSuchElementException)
    }
}
