/*
 * Match status code and description, both nullable; only code can be reassigned.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchStatus(var code: String?, val description: String?)
