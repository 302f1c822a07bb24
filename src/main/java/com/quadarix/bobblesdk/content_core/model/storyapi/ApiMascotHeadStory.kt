/*
 * Models a mascot head from the story API, read by Moshi-generated adapters. The URL, width and
 * height each try the small rendition first, then medium, then full. Each rendition picks png
 * before jpg, and each URL entry prefers the non-watermarked link for previews.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiMascotHeadStory(
    val id: Long,
    val categoryId: Int,
    val name: String?,
    val chinX: Float,
    val chinY: Float,
    val fixedWidthFull: FixedWidthResourceStory?,
    val fixedWidthMedium: FixedWidthResourceStory?,
    val fixedWidthSmall: FixedWidthResourceStory?,
    val gender: String = "unisex"
) {
    /**
     * Takes the first rendition that has a png or jpg URL. A small rendition with neither falls
     * through to medium.
     */
    fun getHeadUrl(): String? {
        return fixedWidthSmall?.getImage()
            ?: fixedWidthMedium?.getImage()
            ?: fixedWidthFull?.getImage()
    }

    /**
     * Takes the first rendition that exists, whether or not it has an image. If small has width
     * 100 but no png or jpg, and medium has a png, the URL comes from medium while the width is
     * still 100.
     */
    fun getWidth(): Int? {
        return fixedWidthSmall?.width
            ?: fixedWidthMedium?.width
            ?: fixedWidthFull?.width
    }

    fun getHeight(): Int? {
        return fixedWidthSmall?.height
            ?: fixedWidthMedium?.height
            ?: fixedWidthFull?.height
    }

    @JsonClass(generateAdapter = true)
    data class FixedWidthResourceStory(
        val height: Int,
        val width: Int,
        val gif: FixedWidthUrlStory? = null,
        val png: FixedWidthUrlStory? = null,
        val jpg: FixedWidthUrlStory? = null,
        val webp: FixedWidthUrlStory? = null,
        val mp4: FixedWidthUrlStory? = null
    ) {
        /**
         * gif, webp and mp4 are never used here, so a rendition with only those returns null.
         */
        fun getImage(): String? {
            return png?.url ?: jpg?.url
        }

        @JsonClass(generateAdapter = true)
        data class FixedWidthUrlStory(
            val url: String?,
            val nonWatermarkedURL: String? = null,
        ) {
            /**
             * Set once when the object is built, falling back to url when no non-watermarked link
             * exists.
             */
            val previewUrl = nonWatermarkedURL ?: url
        }
    }
}
