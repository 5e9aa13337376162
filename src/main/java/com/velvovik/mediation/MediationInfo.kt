package com.velvovik.mediation

/**
 * A unit's settings from the host: network name, placement identifier, priority level and, for a
 * won bid, the bid [markup] its agent loads from.
 */
class MediationInfo(val net: String, val identifier: String, val lvl: Int = 0, markup: String? = null) {
    /**
     * Callers can read the markup but not replace it. freeMemory is the only write.
     */
    var markup = markup
        private set

    /** Drops the markup once an agent has been created from it. */
    fun freeMemory() {
        markup = null
    }
}
