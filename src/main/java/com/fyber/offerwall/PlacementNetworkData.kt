/*
 * Names a placement's network, with an optional instance id defaulting to null.
 */
package com.fyber.offerwall

class PlacementNetworkData(val networkName: String?, val instanceId: String? = null)
