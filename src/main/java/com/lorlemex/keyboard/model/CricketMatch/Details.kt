/*
 * Names the team, player and image that a pre-match statistic refers to; every field may be null.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Details(val teamId: String?,
                   val playerName: String?,
                   val imageUrl: String?)
