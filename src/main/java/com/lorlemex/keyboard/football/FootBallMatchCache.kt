/*
 * Pairs a football match with an optional cache identifier.
 */
package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.football.model.FootballMatch

data class FootBallMatchCache(
	val id: String?,
	val match: FootballMatch
)
