/*
 * Moshi model for one head entry: JSON key characterId maps to mascotId, while gender and
 * isPrimary have defaults.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiHeadDetails(
  @Json(name = "characterId") val mascotId: Long,
  val customHeadDetails: CustomHeadDetails,
  val gender: String = "unisex",
  val id: Int,
  val isPrimary: Boolean = false
)
