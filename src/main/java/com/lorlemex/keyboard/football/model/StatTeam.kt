/*
 * Links one team id to a statistic value kept as a string, both nullable.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatTeam(
  val id: String?,
  val value: String?
)
