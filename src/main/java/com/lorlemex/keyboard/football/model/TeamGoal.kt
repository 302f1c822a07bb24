/*
 * Records a team's goal count as an optional Int next to its optional team id.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamGoal(
  val goals: Int?,
  val teamId: String?
)
