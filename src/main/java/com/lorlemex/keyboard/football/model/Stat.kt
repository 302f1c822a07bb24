/*
 * Describes a statistic by id and name, with per-team entries that may themselves be null and
 * optional Details.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stat(
  val id: String?,
  val name: String?,
  val teams: List<StatTeam?>?,
  val details: Details?
)
