// Stand-in for the ad SDK's list of mediated networks.
package com.fyber.fairbid.mediation

enum class Network(val canonicalName: String, val marketingName: String) {
    META("meta", "Meta Audience Network"),
    FYBERMARKETPLACE("marketplace", "Marketplace"),
    ADCOLONY("adcolony", "AdColony"),
    PANGLE("pangle", "Pangle"),
    MINTEGRAL("mintegral", "Mintegral"),
    VUNGLE("vungle", "Vungle"),
    INMOBI("inmobi", "InMobi"),
    MYTARGET("mytarget", "myTarget"),
    ADMOB("admob", "AdMob"),
    GAM("gam", "Google Ad Manager"),
    UNITYADS("unityads", "Unity Ads")
}
