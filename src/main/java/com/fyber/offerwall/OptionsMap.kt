package com.fyber.offerwall

import java.util.concurrent.ConcurrentHashMap

/** Option values by key; a missing value comes from defaultValueProvider. */
open class OptionsMap {
    var defaultValueProvider: OptionDefaultsProvider? = null
    /**
     * ConcurrentHashMap takes no null keys or values.
     */
    private val values = ConcurrentHashMap<String, Any>()

    fun put(key: String, value: Any) {
        values[key] = value
    }

    /**
     * A stored value wins; the defaults are asked only on a miss.
     */
    fun valueOf(key: String): Any? = values[key] ?: defaultValueProvider?.valueOf(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, fallback: T): T = valueOf(key) as T? ?: fallback

    /** The section under key; a missing section reads the defaults alone. */
    fun section(key: String): OptionsMap = valueOf(key) as? OptionsMap ?: defaultValueProvider?.defaults ?: OptionsMap()
}
