/*
 * Styling for custom text: a required font and position, an optional shadow, and up to three
 * optional strokes. The class takes part in cache-key generation as a Cacheable.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class CustomTextDetails(
  val font: Font,
  val position: Position,
  val shadow: Shadow?,
  val stroke1: Stroke?,
  val stroke2: Stroke?,
  val stroke3: Stroke?
) : Cacheable {
  /**
   * Every field is fed to the generator in a fixed order, including null ones, so two instances
   * with equal fields yield the same key. Reordering these calls changes the keys that are
   * produced.
   */
  override fun generateCacheKey(source: CacheGenerator) {
    source.process(font)
    source.process(position)
    source.process(shadow)
    source.process(stroke1)
    source.process(stroke2)
    source.process(stroke3)
  }
}
