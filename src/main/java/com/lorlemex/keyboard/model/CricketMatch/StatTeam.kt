/*
 * Pairs a nullable id with a nullable value; Moshi finds StatTeamJsonAdapter for it by class name.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class StatTeam(val id: String?, val value: String?)
