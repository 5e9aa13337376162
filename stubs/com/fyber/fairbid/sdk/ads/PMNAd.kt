// Stand-in for the ad SDK's programmatic ad: the markup a network renders.
package com.fyber.fairbid.sdk.ads

class PMNAd(val markup: String?)
