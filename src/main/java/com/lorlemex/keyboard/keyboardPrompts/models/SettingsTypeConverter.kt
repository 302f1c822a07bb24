/*
 * Converts a Settings object to JSON text and back with Gson.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SettingsTypeConverter {
    fun fromJson(json: String?): Settings? {
        // A null string gives null and skips parsing.
        return json?.let {
            val type = object : TypeToken<Settings>() {}.type
            Gson().fromJson(it, type)
        }
    }

    /**
     * Gson writes a null Settings as the text null.
     */
    fun toJson(settings: Settings?): String {
        return Gson().toJson(settings)
    }
}
