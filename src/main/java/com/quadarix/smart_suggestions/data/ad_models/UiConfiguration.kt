/*
 * Holds a UI configuration read from JSON, in which only text is optional.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UiConfiguration(
  val type: String,
  val text: String? = null,
  val lightTheme: Theme,
  val darkTheme: Theme
)
