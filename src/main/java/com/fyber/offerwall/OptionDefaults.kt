package com.fyber.offerwall

import org.json.JSONObject

/** Default option values; the factory makes a section of JSON values read over these defaults. */
open class OptionDefaults(values: Map<String, Any> = emptyMap()) : OptionsMap() {
    init {
        // Entries are copied in at construction; later changes to values are not seen.
        values.forEach { (key, value) -> put(key, value) }
    }

    object Factory {
        fun create(json: JSONObject, defaults: OptionDefaults) =
            OptionDefaults(json.keys().asSequence().associateWith { json.get(it) }).apply {
                defaultValueProvider = OptionDefaultsProvider(defaults)
            }
    }
}
