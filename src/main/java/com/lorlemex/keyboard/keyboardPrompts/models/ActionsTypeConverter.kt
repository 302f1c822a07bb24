/*
 * Converts a list of Actions to and from a JSON array string with Gson, and returns null when the
 * input string is null.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ActionsTypeConverter {

    fun fromJson(json: String?): ArrayList<Actions>? {
        if (json == null) {
            return null
        }
        // The TypeToken keeps the Actions element type, which a plain ArrayList class would lose
        // at runtime.
        val type: Type = object : TypeToken<ArrayList<Actions>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun toJson(actions: ArrayList<Actions>?): String? {
        // A null list is written as the text "null", not as a null String.
        val gson = Gson()
        return gson.toJson(actions)
    }
}
