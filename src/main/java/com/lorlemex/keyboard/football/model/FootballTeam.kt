/*
 * Holds one team's code, icon URL and id; only id is declared non-null.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FootballTeam(
    val code: String?,
    val iconURL: String?,
    val id: String
)
