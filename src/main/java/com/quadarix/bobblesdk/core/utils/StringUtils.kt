/*
 * Returns the suffix a new string appends to an old one, and checks for a .json extension.
 */
package com.quadarix.bobblesdk.core.utils

fun getAppendedSubstring(oldString: String?, newString: String?): String {
    // "ab" then "abcd" gives "cd"; null, same-length or non-prefixed input gives "".
    return if (oldString != null && newString != null && newString.length > oldString.length && newString.startsWith(oldString)) {
        newString.substring(oldString.length)
    } else ""
}

internal fun String.isValidJsonUrl(): Boolean {
    val length = length
    if (length > 0) {
        val dotIndex = lastIndexOf(".")
        // A string without any dot has no extension at all
        if (dotIndex < 0) {
            return false
        }
        // Takes text from the last dot, so "a.json" passes but "a.json?x=1" fails.
        val sub = substring(dotIndex)
        if (sub == ".json") {
            return true
        }
    }
    return false
}
