/*
 * Shadow settings (color, radius, offsets dx and dy, and a type that defaults to normal).
 * generateCacheKey passes dx, dy, color, radius and type to the CacheGenerator in that order, not
 * in declaration order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
public data class Shadow(
  @HexColor
  public val color: Int,
  public val radius: Int,
  public val dx: Int,
  public val dy: Int,
  public val type: String = "normal",
) : Cacheable {
  public override fun generateCacheKey(source: CacheGenerator) {
    source.process(dx)
    source.process(dy)
    source.process(color)

    source.process(radius)

    source.process(type)
  }
}
