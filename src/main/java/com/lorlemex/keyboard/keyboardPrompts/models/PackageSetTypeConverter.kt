/*
 * Converts package-set maps to JSON text with Gson, and reads a parsed JSON element back as a
 * string-to-string map.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class PackageSetTypeConverter {

    fun mapToString(value: Map<String, ArrayList<String>>?): String {
        // A null map gives an empty string, not JSON text.
        return if (value == null) "" else Gson().toJson(value)
    }

    fun stringToMap(value: JsonElement): Map<String, String> {
        val gson = Gson()
        val mapType = object : TypeToken<Map<String, String>>() {}.type
        return gson.fromJson(value, mapType)
    }
}
