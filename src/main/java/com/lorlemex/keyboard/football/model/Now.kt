/*
 * Live match snapshot with goals, penalties, timer and events. Every field is nullable, and the
 * two event fields can be reassigned.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Now(val goalsTitle: String?, val penalties: List<Penalties>?, val matchTimer: String?,
               val teamGoals: List<TeamGoal>?, var event: ContentEvent?, var brandedEvents: List<ContentEvent>?)
