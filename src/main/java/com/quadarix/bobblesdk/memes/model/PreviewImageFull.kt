/*
 * Holds a preview image's URL and size; height and width default to 512 when they are not given.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewImageFull(val height: Int = 512,
                            val url: String?,
                            val width: Int = 512)
