/*
 * Identifies an ad unit by id and ad type; equality compares both.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.Constants

internal data class AdUnit(val id: Int, val adType: Constants.AdType)
