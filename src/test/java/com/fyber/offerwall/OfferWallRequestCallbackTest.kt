/*
 * Tests the offer-wall show flow through OfferWallAdapter and the request callback it registers
 * with OfferWallRequester. A dynamic proxy records every reporter and listener call as text, so
 * the tests compare the exact call sequences. The flows are: a successful open on the foreground
 * activity followed by a close when that activity is destroyed, a show with no activity, and the
 * mapping of every RequestError.
 */
package com.fyber.offerwall

import android.app.Activity
import android.content.Intent
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.offerwall.OfferWallAdapter.Listener
import com.fyber.offerwall.OfferWallAdapter.Reporter
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestError
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/**
 * The reporter's leading arguments print like this when joined, so every expected reporter line
 * embeds it.
 */
private const val WALL = "offer_wall, OFFER_WALL, wall"

@RunWith(RobolectricTestRunner::class)
class OfferWallRequestCallbackTest {
    private val events = mutableListOf<String>()
    /**
     * Holds the destroy listener the adapter registers, so a test can simulate the wall activity
     * ending.
     */
    private var onDestroyed: ((Activity) -> Unit)? = null

    // Records the reporter's and listener's calls.
    private val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Reporter::class.java, Listener::class.java)) { _, m, args ->
        events += "${m.name} ${args.joinToString()}"
    }

    /**
     * Builds an activity provider, shows the wall and returns the callback from the single
     * recorded request; single() throws unless exactly one request was made.
     */
    private fun show(activity: Activity?) = object : ActivityProvider {
        override val foregroundActivity = activity
        override fun registerForegroundActivityDestroyedListener(listener: (Activity) -> Unit) {
            onDestroyed = listener
        }
    }.let {
        OfferWallAdapter(recorder as Reporter, recorder as Listener).show("wall", OfferWallRequestContext(it))
        OfferWallRequester.requests.single().second
    }

    /**
     * OfferWallRequester.requests is shared across tests, so it must be emptied or the next
     * single() fails.
     */
    @After
    fun clear() = OfferWallRequester.requests.clear()

    @Test
    fun `opens the wall on the foreground activity, reports its close`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An available ad starts the intent on the foreground activity and reports the show with
        // the intent's request id.
        show(activity).onAdAvailable(Intent("open").putExtra("EXTRA_REQUEST_ID", "r1"))
        assertEquals("open", shadowOf(activity).nextStartedActivity.action)
        // The destroy of the foreground activity is what reports the close.
        onDestroyed!!(activity)
        assertEquals(listOf("reportShow $WALL, r1", "onShow wall", "reportClose $WALL", "onClose wall"), events)
    }

    @Test
    fun `without an activity the show fails`() {
        // With no activity to start the intent, the show fails with NULL_CONTEXT_REFERENCE, still
        // tagged with the request id.
        show(null).onAdAvailable(Intent().putExtra("EXTRA_REQUEST_ID", "r2"))
        assertEquals(listOf("reportShowError $WALL, r2, NULL_CONTEXT_REFERENCE", "onShowError wall, NULL_CONTEXT_REFERENCE"), events)
    }

    @Test
    fun `request errors map to offer-wall errors`() {
        val callback = show(null)
        // Every RequestError is fed in declaration order, and the expected list follows that same
        // order.
        RequestError.values().forEach { callback.onRequestError(it) }
        val expected = listOf("DEVICE_NOT_SUPPORTED", "CONNECTION_ERROR", "UNKNOWN_ERROR", "SDK_NOT_STARTED",
            "SECURITY_TOKEN_NOT_PROVIDED", "NULL_CONTEXT_REFERENCE")
        // No intent exists on a request error, so the request id argument prints empty, hence ",
        // ,".
        assertEquals(expected.flatMap { listOf("reportShowError $WALL, , $it", "onShowError wall, $it") }, events)
    }
}
