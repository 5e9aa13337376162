/*
 * Holds a placement event's identifiers; filled stays null until a fill outcome is set.
 */
package com.fyber.offerwall

class PlacementEventData(
    val requestId: String?,
    val placementName: String?,
    val adTypeId: Int,
    val placementId: Int,
    val adUnitId: Int?,
    val variantId: String?
) {
    var filled: Boolean? = null
}
