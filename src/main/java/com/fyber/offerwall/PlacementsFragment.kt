package com.fyber.offerwall

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.sdk.R

/**
 * Test-suite screen with the summary of the last auction: its winner, or no fill.
 */
class PlacementsFragment : Fragment(), AuctionSummarySection {
    /**
     * Both are set in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var auctionSummary: AuctionSummarySection.Card
    override lateinit var auctionNoFillContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fb_fragment_placements, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        auctionSummary = AuctionSummarySection.Card(view)
        auctionNoFillContainer = view.findViewById(R.id.fb_auction_no_fill)
    }

    /**
     * Shows the auction winner of an impression, on the main thread.
     */
    fun showAuctionWinner(impressionData: ImpressionData) {
        // Call only while attached, as activity is null otherwise; on the main thread
        // runOnUiThread runs the update at once.
        activity.runOnUiThread(AuctionSummaryUpdateAction(this, impressionData))
    }
}
