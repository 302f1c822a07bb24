/*
 * Top-level match payload: connection and stat timeouts, plus lists of current and scheduled match
 * entries, kept from shrinking by @Keep.
 */
package com.lorlemex.keyboard.football.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FootballMatchResponse(
    val idleConnectionTimeout: Int?,
    val matches: List<FootballMatchData>?,
    val recurringStatTimeout: Long?,
    val recurringPreMatchStatTimeout: Long?,
    val scheduledMatches: List<FootballMatchData>?
)
