/*
 * Fills the auction summary panel with the details of a winning ad, as a no-argument function
 * object to be invoked by its caller. It reads the network instance, demand source, net payout and
 * advertiser domain from the given ImpressionData. It matches the demand source to a registered
 * network adapter to choose an icon, and sets the winner, instance and payout texts. It then hides
 * the owner's no-fill container, so the summary replaces that view.
 */
package com.fyber.offerwall

import android.view.View
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.sdk.R
import com.fyber.fairbid.sdk.mediation.adapter.marketplace.MarketplaceAdapter

class AuctionSummaryUpdateAction(
    private val owner: AuctionSummarySection,
    private val impressionData: ImpressionData,
) : () -> Unit {
    override fun invoke() {
        with(owner.auctionSummary) {
            container.visibility = View.VISIBLE

            val instanceId = impressionData.networkInstanceId
            val adSource = impressionData.demandSource
            val netPayout = impressionData.netPayout
            val advertiserDomain = impressionData.advertiserDomain

            // For a source containing "mock", the text before the first space is used, or the
            // whole string if it has no space; for example, "mock net" gives "mock". Any other
            // source gives the canonical name of the first Network whose marketing name appears in
            // it. A null source or no match gives null.
            val identifierFromName = when {
                adSource?.contains("mock") == true -> {
                    adSource.substringBefore(delimiter = " ", missingDelimiterValue = adSource)
                }

                else -> {
                    Network.values().firstOrNull { adSource?.contains(it.marketingName) == true }?.canonicalName
                }
            }

            // If no registered adapter has that canonical name, the marketplace adapter from the
            // same registry supplies the icon.
            val winnerAdapter =
                NetworkAdapterRegistry.get().adapters.firstOrNull { identifierFromName.equals(it.canonicalName) }
                    ?: NetworkAdapterRegistry.get()
                        .adapters.firstOrNull { Network.FYBERMARKETPLACE.canonicalName.equals(it.canonicalName) } as MarketplaceAdapter

            networkIcon.setImageResource(winnerAdapter.iconResource)
            winnerText.text = root.context.getString(R.string.winner_ad, adSource)

            // This is an exact, case-sensitive match. Marketplace-rendered ads show the
            // marketplace name with the source in parentheses and hide the instance ID.
            if (impressionData.renderingSdk.equals(Network.FYBERMARKETPLACE.marketingName, false)) {
                winnerText.text = root.context.getString(
                    R.string.winner_ad,
                    "${Network.FYBERMARKETPLACE.marketingName} ($adSource)"
                )
                instanceIdText.visibility = View.GONE
            } else {
                instanceIdText.visibility = View.VISIBLE
                instanceIdText.text =
                    root.context.getString(R.string.instance_id, instanceId)
            }
            payoutText.text = root.context.getString(R.string.net_payout, netPayout.toString())
            owner.auctionNoFillContainer.visibility = View.GONE
        }
    }
}
