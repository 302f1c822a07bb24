/*
 * Holds one match entry: its nested match under the JSON key "data", a state id, an id and a
 * timer.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FootballMatchData(
    @Json(name = "data")
    val footballMatch: FootballMatch?,
    val matchStateId: String?,
    val id: String?,
    val matchTimer: String?
)
