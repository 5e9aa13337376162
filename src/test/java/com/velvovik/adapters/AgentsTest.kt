/*
 * Tests the ad agents of the DTExchange adapter on its two paths: the ad-spot SDK, driven through
 * InneractiveAdSpotManager spots, and the static SDK, driven through the Rewarded, Interstitial
 * and Banner objects. Each test plays the network by invoking the listener the SDK object was
 * handed, then checks the agent's cache state, error codes and the Events log. Bidding tests go
 * through BiddingUnit, whose bid price comes from the impression data's net payout.
 */
package com.velvovik.adapters

import android.app.Activity
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.fyber.fairbid.ads.*
import com.fyber.fairbid.ads.RequestFailure.*
import com.fyber.fairbid.ads.banner.*
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.velvovik.*
import com.velvovik.adapters.digitalturbine.*
import com.velvovik.internal.mediation.Waterfall
import com.velvovik.mediation.*
import com.velvovik.mediation.bidding.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.fyber.inneractive.sdk.external.ImpressionData as SpotImpression

@RunWith(RobolectricTestRunner::class)
class AgentsTest {
    private lateinit var activity: Activity
    private val meta = "Meta Audience Network"
    private val events = Events()

    @Before
    fun setUp() {
        activity = hostActivity()
    }

    /**
     * Builds a DTExchange unit at level 0. The markup, when given, travels to the ad-spot request
     * as its bid token.
     */
    private fun info(id: String, markup: String? = null) = MediationInfo("DTExchange", id, 0, markup)

    /**
     * Each ad-spot request creates a new spot, so the last spot belongs to the most recent
     * request.
     */
    private fun spot() = InneractiveAdSpotManager.get().spots.last()

    /**
     * The request is started at once. On the static path that already shows the banner, which is
     * why Banner.shown holds the placement right after this call.
     */
    private fun banner(id: String, size: AdSize) = dtAdapter().initBanner(info(id), size).apply { beginRequest() }

    /**
     * Flag 4 is AdType.Rewarded's flag, so the default unit answers through Rewarded. The
     * impression data is stored before onAvailable because the agent reads it when notified.
     * Passing an existing unit reloads that same unit.
     */
    private fun loadBid(id: String, data: ImpressionData, unit: BiddingUnit = dtAdapter().initBidding(4, info(id))) =
        unit.apply {
            bid(BidRequest {})
            Rewarded.impressionData[id] = data
            Rewarded.listener!!.onAvailable(id)
        }

    @Test
    fun adSpotFullscreenLoadsByPlacementOrTokenAndShows() {
        dtAdapter(adSpot = true)
        val slot = Slot(activity)
        // s0 carries the token markup at cpm 1.0, and s1 has none at cpm 3.0. The first spot holds
        // "token", so s0 is requested first. Its NO_FILL moves the waterfall on to s1.
        val units = arrayOf(MediationUnit(info("s0", "token"), 1.0), MediationUnit(info("s1"), 3.0))
        Waterfall(AdType.Rewarded, units, 1, slot.controller).start(slot.controller)
        idle()
        assertEquals("token", spot().bidToken)
        spot().listener!!.onInneractiveFailedAdRequest(spot(), InneractiveErrorCode.NO_FILL)
        val spot = spot()
        assertEquals("s1", spot.request!!.spotId)
        spot.isReady = true
        spot.listener!!.onInneractiveSuccessfulAdRequest(spot)
        val agent = units[1] as MediationAgent
        // After the s1 load the controller was told ready once and takes s1's cpm of 3.0.
        assertEquals(Triple(true, 1, 3.0), Triple(agent.isAdCached, slot.ready, slot.controller.cpm))
        agent.show(activity, events)
        val unit = spot.selectedUnitController as InneractiveFullscreenUnitController
        assertSame(activity, unit.shownOn)
        // The impression's pricing of 4.0 becomes "paid 4.0", the reward callback becomes
        // "completed", and dismissal becomes "closed".
        unit.events!!.onAdImpression(spot, SpotImpression("cr1", SpotImpression.Pricing(4.0)))
        unit.events!!.onAdClicked(spot)
        unit.rewarded!!.onAdRewarded(spot)
        unit.events!!.onAdDismissed(spot)
        assertEquals(listOf("shown", "paid 4.0", "clicked", "completed", "closed"), events.log)
        assertEquals("cr1", agent.creativeIdentifier)
        // Disposing destroys the spot. A later show finds no cached ad and reports "Ad not ready".
        agent.safeDisposeAd()
        assertTrue(spot.destroyed)
        agent.show(activity, events)
        assertEquals("failed Ad not ready", events.log.last())
    }

    @Test
    fun adSpotLoadFailuresMapToCodes() {
        val agent = dtAdapter(adSpot = true).initInterstitial(info("s2"))
        // The same agent is re-requested for each code, and every request makes a fresh spot. The
        // codes 3, 2, 4, 6 and 0 are paired with the error enum in declaration order, and zip
        // stops at the shorter list.
        InneractiveErrorCode.values().zip(listOf(3, 2, 4, 6, 0)).forEach { (error, code) ->
            agent.beginRequest()
            spot().listener!!.onInneractiveFailedAdRequest(spot(), error)
            assertEquals(code, agent.errorCode)
        }
    }

    @Test
    fun staticRewardedLoadsShowsAndRewards() {
        val agent = dtAdapter().initRewarded(info("r1"))
        // Show before any load fails with "Ad not ready", which becomes the first log entry.
        agent.show(activity, events)
        agent.beginRequest()
        // beginRequest turns off the SDK's auto requesting for the placement before it requests
        // it.
        assertTrue("r1" in Rewarded.autoRequestingDisabled && "r1" in Rewarded.requested)
        Rewarded.impressionData["r1"] = ImpressionData(creativeId = "c9", demandSource = "dsp")
        Rewarded.listener!!.onAvailable("r1")
        assertEquals(true to "c9", agent.isAdCached to agent.creativeIdentifier)
        // show() goes through isAvailable, which only reports placements in this set.
        Rewarded.available += "r1"
        agent.show(activity, events)
        assertSame(activity, Rewarded.shown["r1"])
        // Empty impression data has a net payout of 0.0, hence "paid 0.0". The log holds a single
        // "completed", so only onCompletion with true is reported.
        Rewarded.listener!!.apply {
            onShow("r1", ImpressionData())
            onClick("r1")
            onCompletion("r1", false)
            onCompletion("r1", true)
            onHide("r1")
        }
        agent.show(activity, events)
        // A show failure from the SDK reaches the listener as "failed Internal".
        Rewarded.listener!!.onShowFailure("r1", ImpressionData())
        assertEquals(
            listOf("failed Ad not ready", "shown", "paid 0.0", "clicked", "completed", "closed", "failed Internal"),
            events.log
        )
        (agent as FairBidRewardedAdapter).handleLoss(LossNotificationReason.LostOnPrice)
        assertEquals(LossNotificationReason.LostOnPrice, Rewarded.losses["r1"])
    }

    @Test
    fun missingImpressionDataIsRetriedOnceAfterOneSecond() {
        // i1 reports available with no impression data, so it stays in status 2 while a retry is
        // pending. i2's data arrives after onAvailable but within the one second. After the looper
        // advances 1000 ms, i1 fails with the null-data message and i2 is cached.
        val missing = dtAdapter().initInterstitial(info("i1")).apply { beginRequest() }
        Interstitial.listener!!.onAvailable("i1")
        val late = dtAdapter().initInterstitial(info("i2")).apply { beginRequest() }
        Interstitial.listener!!.onAvailable("i2")
        Interstitial.impressionData["i2"] = ImpressionData(demandSource = "dsp")
        assertEquals(2, missing.statusCode)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals("Loaded but Impression Data is null", missing.error)
        assertTrue(late.isAdCached)
    }

    @Test
    fun staticBannerLoadsOnShowAndReleasesOnDispose() {
        // A 300x250 size maps to MREC with manual refresh, and the agent's own view is the
        // container the banner renders into.
        val agent = banner("b1", AdSize(300, 250)) as DtBannerAgent
        val (options, shownOn) = Banner.shown["b1"]!!
        assertSame(activity, shownOn)
        assertEquals(BannerSize.MREC to BannerOptions.RefreshMode.MANUAL, options.size to options.mode)
        assertSame(agent.view, options.container)
        // onLoad alone does not count as cached. Only onShow, which brings impression data, caches
        // the ad and sets the creative id.
        Banner.listener!!.onLoad("b1")
        assertFalse(agent.isAdCached)
        Banner.listener!!.onShow("b1", ImpressionData(creativeId = "bc", networkInstanceId = "n"))
        assertEquals(true to "bc", agent.isAdCached to agent.creativeIdentifier)
        agent.show(activity, events)
        Banner.listener!!.onClick("b1")
        assertEquals(listOf("shown", "paid 0.0", "clicked"), events.log)
        agent.safeDisposeAd()
        assertTrue("b1" in Banner.destroyed)
    }

    @Test
    fun bannerErrorsMapToCodes() {
        // Failures map to CAPPED 1004, BAD_CREDENTIALS 6, TIMEOUT 2, NO_FILL 3 and INTERNAL 0.
        // Each case uses its own placement id so its entry in Banner.shown stays separate.
        listOf(CAPPED, BAD_CREDENTIALS, TIMEOUT, NO_FILL, INTERNAL).zip(listOf(1004, 6, 2, 3, 0)).forEachIndexed { i, (failure, code) ->
            val agent = banner("be$i", AdSize(320, 50))
            Banner.listener!!.onError("be$i", BannerError("m", failure))
            assertEquals(code, agent.errorCode)
        }
        val unknown = banner("beU", AdSize(320, 50))
        Banner.listener!!.onError("beU", BannerError("m", UNKNOWN))
        // UNKNOWN is checked through statusCode rather than errorCode.
        assertEquals(6, unknown.statusCode)
    }

    @Test
    fun secondBannerAgentIsRefusedWhileTheFirstIsAttached() {
        val first = banner("b2", AdSize(320, 50)) as DtBannerAgent
        // A 320x50 size maps to SMART.
        assertEquals(BannerSize.SMART, Banner.shown["b2"]!!.first.size)
        // Once the first agent's view has a parent, a second agent for the same placement is
        // refused with an error instead of requesting.
        FrameLayout(activity).addView(first.view)
        assertEquals("Placement already used", banner("b2", AdSize(320, 50)).error)
    }

    @Test
    fun bidLoadsAgentAndAnswersWithNetPayoutEcpm() {
        var answered: BiddingUnit? = null
        val unit = dtAdapter().initBidding(2, info("d1"))
        // The BidRequest callback receives the unit once its ad loads.
        unit.bid(BidRequest { answered = it })
        Interstitial.impressionData["d1"] = ImpressionData(demandSource = "dsp", netPayout = 0.0025, renderingSdk = meta)
        Interstitial.listener!!.onAvailable("d1")
        assertSame(unit, answered)
        // The net payout is scaled by 1000 into the ecpm, so 0.0025 gives 2.5. A priced bid has
        // accuracy 1, and the meta rendering SDK is reported as "Facebook".
        assertEquals(2.5, unit.bid!!.ecpm, 1e-9)
        assertEquals(1 to "Facebook", unit.priceAccuracy to unit.demandSource)
        var won = false
        // The winning notice's callback gets null, which the test counts as acceptance.
        unit.sendNotice(AuctionNotice(true) { won = it == null })
        assertTrue(won)
    }

    @Test
    fun unknownPriceIsEstimatedFromFacebookOrLastPrice() {
        // e1 sets a known meta price of 0.004. e2 has no payout, so it is estimated from that
        // price as 4.0 with accuracy 2. e3 is reloaded without a payout and keeps its own last
        // price, 0.003 scaled to 3.0.
        loadBid("e1", ImpressionData(demandSource = "d", netPayout = 0.004, renderingSdk = meta))
        val facebook = loadBid("e2", ImpressionData(demandSource = "d", renderingSdk = meta))
        assertEquals(4.0, facebook.bid!!.ecpm, 1e-9)
        assertEquals(2, facebook.priceAccuracy)
        val other = loadBid("e3", ImpressionData(demandSource = "d", netPayout = 0.003))
        loadBid("e3", ImpressionData(demandSource = "d"), other)
        assertEquals(3.0, other.bid!!.ecpm, 1e-9)
    }

    @Test
    fun expiredBidIsDroppedWithLossNotice() {
        val unit = loadBid("x1", ImpressionData(demandSource = "d", netPayout = 0.001))
        // A loss notice before expiry keeps the bid at 1.0. After 31 minutes the next loss notice
        // drops both agent and bid and sends LostOnPrice to the SDK.
        unit.sendNotice(AuctionNotice(false))
        assertEquals(1.0, unit.bid!!.ecpm, 1e-9)
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        unit.sendNotice(AuctionNotice(false))
        assertEquals(LossNotificationReason.LostOnPrice, Rewarded.losses["x1"])
        assertTrue(unit.agent == null && unit.bid == null)
    }
}
