/*
 * Declares module-internal media type strings and story tag values shared within the stories
 * package.
 */
package com.quadarix.bobblesdk.stories.constants

internal val mimeTypes = listOf(
  "image/png",
  "image/webp",
  "video/mp4",
  "video/*"
)
internal val tags = setOf("story")
