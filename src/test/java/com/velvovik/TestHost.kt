/*
 * Shared fixtures for the Robolectric tests of the mediation code. hostActivity() resets the
 * global Services and AdapterScanner state and must run first in each test, before dtAdapter()
 * looks up the DTExchange adapter. Events and Slot are listeners that record what a shown agent
 * and a waterfall controller report, so tests can assert on plain strings and counters.
 */
package com.velvovik

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.cleversolutions.ads.AdType
import com.fyber.fairbid.mediation.adapter.AdapterScanner
import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.internal.mediation.WaterfallController
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationAgent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Runs the tasks queued on the main looper, so that work posted by an adapter start or a waterfall
 * step is finished before the next assertion.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A host activity, with no adapter created or scanned yet. */
fun hostActivity(): Activity {
    // setup() drives the activity through create, start and resume, so it is a live host before it
    // is handed to the context service.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    Services.contextService.setActivity(activity)
    // Services and AdapterScanner are process-wide, so adapters and scanned class names left by an
    // earlier test are cleared here. Settings are reset to known values, with debug off, sound on
    // and user id "user1".
    Services.adapters.clear()
    Services.settings.apply { debugMode = false; mutedAdSounds = false; userID = "user1" }
    AdapterScanner.classNames.clear()
    return activity
}

/**
 * Every call resets appID and adSpotSdk on the one registered adapter. The defaults therefore
 * select the static SDK path with app id "app" unless a test asks otherwise.
 */
fun dtAdapter(adSpot: Boolean = false, appId: String = "app") =
    (Services.adapters.findAdapter("DTExchange") as DTExchangeAdapter).apply { appID = appId; adSpotSdk = adSpot }

/** The events of a shown ad, in order. */
class Events : MediationAgent.ContentListener {
    /**
     * Each callback appends one entry. Revenue is logged with its ecpm, and a show failure with
     * its message, for example "paid 4.0" or "failed Ad not ready".
     */
    val log = ArrayList<String>()
    override fun onAdShown(a: MediationAgent) { log += "shown" }
    override fun onAdRevenuePaid(a: MediationAgent, ecpm: Double) { log += "paid $ecpm" }
    override fun onAdClicked(a: MediationAgent) { log += "clicked" }
    override fun onAdCompleted(a: MediationAgent) { log += "completed" }
    override fun onAdClosed(a: MediationAgent) { log += "closed" }
    override fun onAdFailedToShow(a: MediationAgent, error: String) { log += "failed $error" }
}

/** The host's interstitial slot, counting what its controller tells it. */
class Slot(context: Context, floor: Double = 0.0) : WaterfallController.Listener {
    var ready = 0
    var failed = 0
    /**
     * The controller is built with this slot as its listener and the given floor. Tests read its
     * cpm after a load to see which unit won.
     */
    val controller = WaterfallController("Test", AdType.Interstitial, null, context, floor, this)
    override fun onAdReady(c: WaterfallController) { ready++ }
    override fun onAdFailed(c: WaterfallController) { failed++ }
}
