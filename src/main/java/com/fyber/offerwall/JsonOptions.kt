/*
 * Builds an options map from JSON, with each top-level key holding options built from that key's
 * nested object.
 */
package com.fyber.offerwall

import org.json.JSONObject

class JsonOptions(json: JSONObject?, private val defaults: OptionDefaults) : OptionsMap() {
    object Factory {
        fun create(
            json: JSONObject?,
            default: OptionDefaults
        ) = JsonOptions(
            json, default
        )
    }

    init {
        defaultValueProvider = OptionDefaultsProvider(
            defaults
        )
        // A null json leaves only the default provider. Every value must be a JSON object, or
        // getJSONObject throws.
        json?.keys()?.forEach {
            put(
                it,
                OptionDefaults.Factory.create(json.getJSONObject(it), defaults)
            )
        }
    }
}
