/*
 * Describes a watermark by an optional url and a position that defaults to null. A cache key is
 * built by feeding url and then position into the CacheGenerator.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class WatermarkDetails(
  val url: String?,
  val position: WatermarkPosition? = null
) : Cacheable {
  override fun generateCacheKey(source: CacheGenerator) {
    source.process(url)
    source.process(position)
  }
}
