/*
 * Lets an OptionsMap read missing keys from a defaults map, which may chain further.
 */
package com.fyber.offerwall

class OptionDefaultsProvider(val defaults: OptionDefaults) {
    fun valueOf(key: String): Any? = defaults.valueOf(key)
}
