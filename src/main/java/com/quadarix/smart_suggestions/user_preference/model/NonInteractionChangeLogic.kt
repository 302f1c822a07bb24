/*
 * Holds a change rule as a type string and a Float amount, and renders it for display with two
 * decimals in the default locale.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonInteractionChangeLogic(
    val type: String,
    val value: Float
) {
    override fun toString(): String {
        // Linear 0.1 prints "Reduce 0.10", exponential 5 prints "Reduce by 5.00%", and any other
        // type prints "unknown" followed by the type.
        return if (type == "linear") {
            "Reduce ${String.format("%.2f", value)}"
        } else if (type == "exponential") {
            "Reduce by ${String.format("%.2f", value)}%"
        } else {
            "unknown $type"
        }
    }
}
