/*
 * Pairs an optional url with an optional size, mapped to JSON.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlResource(
  val url: String?,
  val size: Int?
)
