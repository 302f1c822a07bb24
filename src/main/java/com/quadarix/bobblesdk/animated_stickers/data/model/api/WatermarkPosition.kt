/*
 * A plain class, not a data class, holding three floats. Its cache key comes from feeding x, y and
 * width to the CacheGenerator in that order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
class WatermarkPosition(
  val x: Float,
  val y: Float,
  val width: Float
) : Cacheable {
  override fun generateCacheKey(source: CacheGenerator) {
    source.process(x)
    source.process(y)
    source.process(width)
  }
}
