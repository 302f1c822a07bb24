/*
 * Pairs a name with a Long timestamp and has a Moshi JSON adapter.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Source(
    val name: String,
    val timestamp: Long
)
