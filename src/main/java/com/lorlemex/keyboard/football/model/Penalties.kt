/*
 * Holds one team's penalty goals as a list of strings together with that team's id, both optional
 * and read through Moshi.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Penalties(
  val goals: List<String>?,
  val teamId: String?
)
