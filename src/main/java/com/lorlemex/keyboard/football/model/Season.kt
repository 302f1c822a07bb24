/*
 * Pairs an optional key string with an optional name, both read from JSON through Moshi.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Season(
  val key: String?,
  val name: String?
)
