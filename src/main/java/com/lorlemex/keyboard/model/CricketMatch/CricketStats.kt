/*
 * Holds one pre-match statistic: its id, name, per-team values and the related team or player
 * details, all nullable.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CricketStats(
    val id: String?,
    val name: String?,
    val teams: List<StatTeam?>?,
    val details: Details?)
