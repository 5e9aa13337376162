// Stand-in for the ad SDK's offer-wall start options.
package com.fyber.fairbid.ads

class OfferWallStartOptions(val isAdvertisingIdDisabled: Boolean = false)
