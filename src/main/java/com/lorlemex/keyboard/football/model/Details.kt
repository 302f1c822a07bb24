/*
 * Pairs a team id with a player name; Moshi generates its JSON adapter.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Details(
    val teamId: String?,

    val playerName: String?
)
