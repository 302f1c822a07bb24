/*
 * A height and width pair, read from JSON by PositionJsonAdapter, that passes height and then
 * width to a CacheGenerator to build its cache key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
public data class Position(
  public val height: Int,
  public val width: Int,
) : Cacheable {
  public override fun generateCacheKey(source: CacheGenerator) {
    source.process(height)
    source.process(width)
  }
}
