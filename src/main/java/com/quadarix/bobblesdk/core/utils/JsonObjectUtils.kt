package com.quadarix.bobblesdk.core.utils

import org.json.JSONObject

/**
 * Hands the value under [key] to [handle] as text (an object or array as its JSON); runs
 * [ifAbsent] when the key is missing or null.
 */
suspend fun JSONObject.handleAsStringOrElse(
    key: String,
    ifAbsent: suspend () -> Unit,
    handle: suspend (String) -> Unit
) {
    if (!has(key) || isNull(key)) {
        ifAbsent()
    } else {
        handle(get(key).toString())
    }
}
