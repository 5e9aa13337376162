package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.mediation.MediationUnit

/**
 * One ad slot of the host: holds its name, format, banner size, context and price floor, keeps the
 * best CPM and the unit statuses, and tells [listener] that an ad is ready or that the load failed.
 */
class WaterfallController(
    val name: String,
    val type: AdType,
    val adSize: AdSize?,
    val context: Context,
    private val floor: Double,
    private val listener: Listener
) {
    interface Listener {
        fun onAdReady(controller: WaterfallController)

        fun onAdFailed(controller: WaterfallController)
    }

    /**
     * The best CPM seen; starts at 0.0 and only rises.
     */
    var cpm = 0.0
        private set

    /** Each unit's source (2: waterfall) and status code, by identifier. */
    val unitStatuses = HashMap<String, Pair<Int, Int>>()

    fun getFloor() = floor

    fun updateCpm(cpm: Double) {
        // A lower or equal CPM is ignored: 1.2 then 0.8 keeps 1.2.
        if (cpm > this.cpm) this.cpm = cpm
    }

    fun setUnitStatus(unit: MediationUnit, source: Int) {
        // Keyed by identifier, so a later status for the same unit replaces the earlier one.
        unitStatuses[unit.networkInfo.identifier] = source to unit.statusCode
    }

    fun onUnitBlocked() {
        // Only logs; the slot's state is unchanged.
        Log.w("CAS.AI", "$name: a unit is blocked")
    }

    fun onReady() = listener.onAdReady(this)

    fun onFailed() = listener.onAdFailed(this)
}
