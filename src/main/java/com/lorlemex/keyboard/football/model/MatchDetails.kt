/*
 * Match heading data, where startTime falls back to its default when the JSON omits it.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchDetails(
    val subtitle: String?,
    val title: String?,
    val startTime: Long? = 1668525801L
)
