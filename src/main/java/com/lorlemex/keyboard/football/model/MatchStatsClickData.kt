/*
 * Wraps an optional map from string keys to SportsBarDeeplinkActions, kept from shrinking by the
 * Keep annotation.
 */
package com.lorlemex.keyboard.football.model

import androidx.annotation.Keep
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

@Keep
data class MatchStatsClickData(
    val data: Map<String, SportsBarDeeplinkActions>? = null
)
