/*
 * A stroke color, read through the @HexColor qualifier, and a width; generateCacheKey passes color
 * and then width to the CacheGenerator when its cache key is built.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
public data class Stroke(
  @HexColor public val color: Int,
  public val width: Int,
) : Cacheable {
  public override fun generateCacheKey(source: CacheGenerator) {
    source.process(color)

    source.process(width)
  }
}
