/*
 * Optional banner size and jpg URL; every property is mutable and defaults to null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Banner(
  var height: Int? = null,
  var width: Int? = null,
  var jpg: FixedWidth.FixedWidthUrl? = null
)
