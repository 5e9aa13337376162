/*
 * Placeholder NetworkAdapter bound to a given Network. It reports version "0", no ad type
 * capabilities, no credentials, no activities and no permissions, and it is not on board. Its
 * lifecycle and consent hooks do nothing, and performNetworkFetch throws NotImplementedError.
 */
package com.velvovik.adapters.digitalturbine

import android.content.Context
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.FetchOptions
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import java.util.EnumSet

class DtStubNetworkAdapter(
    private val network: Network,
    context: Context,
    activityProvider: ActivityProvider
) : NetworkAdapter(context, activityProvider) {

    override fun getMarketingVersion(): String {
        return "0"
    }

    override fun getNetwork(): Network {
        return network
    }

    override fun getIconResource(): Int {
        return 0
    }

    /**
     * An empty EnumSet means the adapter claims no ad types.
     */
    override fun getAllAdTypeCapabilities(): EnumSet<Constants.AdType> {
        return EnumSet.noneOf(Constants.AdType::class.java)
    }

    override fun onInit() {
    }

    override fun onStart() {
    }

    override fun muteAdsOnStart(mute: Boolean) {
    }

    override fun areCredentialsAvailable(): Boolean {
        // With no credentials and not on board, the adapter is reported as unusable.
        return false
    }

    override fun getMinimumSupportedVersion(): String {
        return "0"
    }

    override fun isOnBoard(): Boolean {
        return false
    }

    override fun getCredentialsInfo(): MutableList<String> {
        return arrayListOf()
    }

    override fun getActivities(): MutableList<String> {
        return arrayListOf()
    }

    /**
     * Throws instead of returning a future, so any call to this fetch fails immediately.
     */
    override fun performNetworkFetch(fetchOptions: FetchOptions): SettableFuture<DisplayableFetchResult> {
        throw NotImplementedError()
    }

    override fun getPermissions(): MutableList<String> {
        return arrayListOf()
    }

    override fun setGdprConsent(consent: Int) {
    }
}
