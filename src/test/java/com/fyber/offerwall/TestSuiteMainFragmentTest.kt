/*
 * Drives the test-suite activity in Robolectric with a Marketplace adapter registered. Checks the
 * header texts, navigation to the networks and placements screens with back-stack returns,
 * closing, and the auction-summary panel built from impression data. The adapter is placed in the
 * shared NetworkAdapter.i map before launch, and that map is cleared after each test.
 */
package com.fyber.offerwall

import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.sdk.R
import com.fyber.fairbid.sdk.mediation.adapter.marketplace.MarketplaceAdapter
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

// Also AuctionSummaryUpdateAction on the placements screen.
@RunWith(RobolectricTestRunner::class)
class TestSuiteMainFragmentTest {
    /**
     * The adapter must be registered before setup() so the networks screen can list Marketplace;
     * the app id travels as the FB_APPID extra and may be null.
     */
    private fun open(appId: String?): TestSuiteActivity {
        NetworkAdapter.i[MarketplaceAdapter::class.java] = MarketplaceAdapter(RuntimeEnvironment.getApplication(), object : ActivityProvider {})
        val intent = Intent().putExtra("FB_APPID", appId)
        return Robolectric.buildActivity(TestSuiteActivity::class.java, intent).setup().get()
    }

    /**
     * Clicks post fragment transactions, so the main looper is idled to apply them before the next
     * check.
     */
    private fun TestSuiteActivity.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun TestSuiteActivity.screen() = fragmentManager.findFragmentById(R.id.fragment_frame)

    private fun TestSuiteActivity.text(id: Int) = findViewById<TextView>(id).text

    /**
     * Opens the placements screen and feeds it the winning impression, so the summary can be read.
     */
    private fun placements(impressionData: ImpressionData) = open("a42").run {
        click(R.id.TestSuite_Placements)
        (screen() as PlacementsFragment).also { it.showAuctionWinner(impressionData) }
    }

    /**
     * NetworkAdapter.i is shared across tests, so it must be emptied.
     */
    @After
    fun clear() = NetworkAdapter.i.clear()

    @Test
    fun `shows version and app id, opens the screens, Back returns, close finishes`() {
        val activity = open("a42")
        assertEquals("SDK version 3.43.0", activity.text(R.id.sdk_version))
        assertEquals("App ID: a42", activity.text(R.id.app_id))
        activity.click(R.id.TestSuite_StatusFrame)
        // The first text of the first row in the networks list must name Marketplace.
        val networks = (activity.screen() as NetworksFragment).view as ScrollView
        assertEquals("Marketplace", ((networks.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
        // What Back does (Robolectric's onBackPressed only finishes).
        assertTrue(activity.fragmentManager.popBackStackImmediate())
        activity.click(R.id.TestSuite_Placements)
        assertTrue(activity.screen() is PlacementsFragment)
        assertTrue(activity.fragmentManager.popBackStackImmediate())
        // Close must finish the activity rather than pop a screen.
        activity.click(R.id.TestSuite_Close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `the app id reads Unknown without one`() {
        // A null app id extra shows "Unknown".
        assertEquals("App ID: Unknown", open(null).text(R.id.app_id))
    }

    @Test
    fun `auction summary shows the winner, hides no fill`() {
        val meta = "Meta Audience Network"
        // Meta as the network gives the fb_ic_network icon, and each field fills its own text row.
        val screen = placements(ImpressionData(null, meta, "i7", 0.25, meta))
        with(screen.auctionSummary) {
            assertEquals(View.VISIBLE, container.visibility)
            assertEquals(R.drawable.fb_ic_network, shadowOf(networkIcon.drawable).createdFromResId)
            assertEquals("Winner: $meta", winnerText.text)
            assertEquals("Instance ID: i7", instanceIdText.text)
            assertEquals("Net payout: 0.25", payoutText.text)
        }
        // A winner is present, so the no-fill container stays hidden.
        assertEquals(View.GONE, screen.auctionNoFillContainer.visibility)
    }

    @Test
    fun `auction summary marketplace form`() {
        val screen = placements(ImpressionData(null, "DSP", "i8", 0.0, "Marketplace"))
        // Impression data naming Marketplace shows the DSP name in parentheses and hides the
        // instance id row.
        assertEquals("Winner: Marketplace (DSP)", screen.auctionSummary.winnerText.text)
        assertEquals(View.GONE, screen.auctionSummary.instanceIdText.visibility)
    }
}
