// Stand-in for the ad SDK's marketplace network adapter: it fetches nothing (no fill).
package com.fyber.fairbid.sdk.mediation.adapter.marketplace

import android.content.Context
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchFailure
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.sdk.R
import java.util.EnumSet

class MarketplaceAdapter(context: Context, activityProvider: ActivityProvider) : NetworkAdapter(context, activityProvider) {
    override fun getMarketingVersion() = ""
    override fun getNetwork() = Network.FYBERMARKETPLACE
    override fun getIconResource() = R.drawable.fb_ic_network
    /**
     * Reports no ad types and no credentials, where the marketplace adapter of the public SDK
     * supports banner, interstitial and rewarded ads.
     */
    override fun getAllAdTypeCapabilities(): EnumSet<Constants.AdType> = EnumSet.noneOf(Constants.AdType::class.java)
    override fun onInit() {}
    override fun onStart() {}
    override fun muteAdsOnStart(mute: Boolean) {}
    override fun areCredentialsAvailable() = false
    override fun getMinimumSupportedVersion() = ""
    override fun isOnBoard() = false
    override fun getCredentialsInfo() = emptyList<String>()
    override fun getActivities() = emptyList<String>()
    override fun getPermissions() = emptyList<String>()
    override fun setGdprConsent(consent: Int) {}
    override fun performNetworkFetch(fetchOptions: FetchOptions): SettableFuture<DisplayableFetchResult> =
        SettableFuture.create<DisplayableFetchResult>().apply { set(DisplayableFetchResult(FetchFailure(RequestFailure.NO_FILL, null))) }
}
