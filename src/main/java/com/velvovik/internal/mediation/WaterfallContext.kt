package com.velvovik.internal.mediation

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.mediation.MediationUnit

/** What an agent's manager gives it: the format, the banner size, a context and logging. */
interface WaterfallContext {
    val adType: AdType
    /**
     * May be null; users must handle a missing size.
     */
    val adSize: AdSize?
    val context: Context

    fun onUnitStatusChanged(unit: MediationUnit)

    fun logUnit(message: String, unit: MediationUnit, debug: Boolean)

    fun logUnitWarning(message: String, unit: MediationUnit)
}
