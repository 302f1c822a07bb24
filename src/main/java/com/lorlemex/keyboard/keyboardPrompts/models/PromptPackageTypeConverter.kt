/*
 * Converts a prompt's package map, a HashMap of string lists, to JSON text and back with Gson.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PromptPackageTypeConverter {

    fun fromJson(json: String?): HashMap<String, List<String>>? {
        // A null string gives null and skips parsing.
        return json?.let {
            val type = object : TypeToken<HashMap<String, List<String>>>() {}.type
            Gson().fromJson(it, type)
        }
    }

    fun toJson(actions: HashMap<String, List<String>>?): String {
        return Gson().toJson(actions)
    }
}
