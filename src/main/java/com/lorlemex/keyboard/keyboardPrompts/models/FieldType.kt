/*
 * Names input-method action types, and each constant stores its own name as its key.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import java.util.Locale

enum class FieldType(private val keyName: String) {
    IME_ACTION_DONE("IME_ACTION_DONE"),
    IME_ACTION_GO("IME_ACTION_GO"),
    IME_ACTION_NEXT("IME_ACTION_NEXT"),
    IME_ACTION_NONE("IME_ACTION_NONE"),
    IME_ACTION_PREVIOUS("IME_ACTION_PREVIOUS"),
    IME_ACTION_SEARCH("IME_ACTION_SEARCH"),
    IME_ACTION_SEND("IME_ACTION_SEND"),
    IME_ACTION_UNSPECIFIED("IME_ACTION_UNSPECIFIED"),
    IME_ACTION_DEFAULT("IME_ACTION_DEFAULT");

    /**
     * Lowercases with Locale.ROOT, so IME_ACTION_DONE always yields "ime_action_done" whatever the
     * device's default locale is.
     */
    fun getKeyName(): String { return keyName.lowercase(Locale.ROOT) }
}
