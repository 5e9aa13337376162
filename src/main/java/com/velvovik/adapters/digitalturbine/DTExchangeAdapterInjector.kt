/*
 * Replaces each FairBid network adapter class reported by AdapterScanner with a
 * DtStubNetworkAdapter, stored in NetworkAdapter.i under that class. injectAdapters builds the
 * real adapter only to read its network. It maps that network to a name through networkNames and
 * leaves the class alone when the name is in injectedNetworks. Nothing here adds to
 * injectedNetworks, so callers fill it through getInjectedNetworks. markTestSuiteDisplayed is
 * separate and only writes preferences.
 */
package com.velvovik.adapters.digitalturbine

import android.app.Activity
import android.content.Context
import android.util.Log

import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.mediation.Network
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.mediation.adapter.AdapterScanner

/**
 * Replaces FairBid network adapters found by AdapterScanner with stub adapters.
 */
object DTExchangeAdapterInjector {

    /**
     * ADMOB and GAM both map to "AdMob", so one entry in injectedNetworks exempts both. Networks
     * missing from this map give a null name, which never matches, so they are always stubbed.
     */
    private val networkNames = HashMap<Network, String>().apply {
        put(Network.META, "Facebook")
        put(Network.FYBERMARKETPLACE, "DTExchange")
        put(Network.ADCOLONY, "AdColony")
        put(Network.PANGLE, "Pangle")
        put(Network.MINTEGRAL, "Mintegral")
        put(Network.VUNGLE, "Vungle")
        put(Network.INMOBI, "InMobi")
        put(Network.MYTARGET, "myTarget")
        put(Network.ADMOB, "AdMob")
        put(Network.GAM, "AdMob")
        put(Network.UNITYADS, "Unity")
    }

    /**
     * Names of networks whose FairBid adapters are not replaced.
     */
    private val injectedNetworks = HashSet<String>()

    fun getNetworkNames(): HashMap<Network, String> = networkNames

    fun getInjectedNetworks(): HashSet<String> = injectedNetworks

    fun markTestSuiteDisplayed(activity: Activity) {
        // Stores a true flag and a fixed version string in private preferences; apply writes them
        // asynchronously.
        activity.getSharedPreferences("testsuite_preferences", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("was_displayed", true)
            .putString("last_fairbid_version", "3.43.0")
            .apply()
    }

    /**
     * Instantiates every network adapter class found by AdapterScanner and registers
     * a stub adapter for it in NetworkAdapter's registry.
     */
    fun injectAdapters(context: Context) {
        val adapterClasses = AdapterScanner.a()
        // The same provider stub is shared by every real adapter built here and every stub
        // registered.
        val activityProvider = DtActivityProviderStub()

        for (clazz in adapterClasses) {
            try {
                // Any failure is caught below and logged, and the loop moves on to the next class.
                // This covers a class without this two-argument constructor and one that is not a
                // NetworkAdapter.
                val constructor = clazz.getConstructor(Context::class.java, ActivityProvider::class.java)
                val adapter = constructor.newInstance(context, activityProvider) as NetworkAdapter
                
                // Skip networks listed in injectedNetworks
                val network = adapter.network
                val networkName = networkNames[network]
                if (injectedNetworks.contains(networkName)) continue

                // Inject adapter directly
                NetworkAdapter.i[clazz] = DtStubNetworkAdapter(network, context, activityProvider)
            } catch (e: Throwable) {
                Log.e("CAS.AI", "DT Inject failed: $clazz", e)
            }
        }
    }
}
