/*
 * Gives a screen's views for an auction summary: a card with winner, instance id and payout
 * fields, and a no-fill container.
 */
package com.fyber.offerwall

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fyber.fairbid.sdk.R

/**
 * A screen with an auction summary card and a no-fill container.
 */
interface AuctionSummarySection {
    val auctionSummary: Card
    val auctionNoFillContainer: View

    /**
     * The root must contain all five views; a missing id makes construction throw.
     */
    class Card(val root: View) {
        val container: View = root.findViewById(R.id.fb_auction_summary)
        val networkIcon: ImageView = root.findViewById(R.id.fb_network_icon)
        val winnerText: TextView = root.findViewById(R.id.fb_winner_text)
        val instanceIdText: TextView = root.findViewById(R.id.fb_instance_id)
        val payoutText: TextView = root.findViewById(R.id.fb_net_payout)
    }
}
