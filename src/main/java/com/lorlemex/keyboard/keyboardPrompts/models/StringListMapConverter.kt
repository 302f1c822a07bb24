/*
 * Converts a map of string lists to JSON text and back with Gson.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListMapConverter {
    fun fromString(value: String): Map<String, List<String>> {
        // The anonymous TypeToken subclass keeps the generic types that erasure would otherwise
        // drop.
        val mapType = object : TypeToken<Map<String, List<String>>>() {}.type
        return Gson().fromJson(value, mapType)
    }

    fun fromStringMap(map: Map<String, List<String>>): String {
        return Gson().toJson(map)
    }
}
