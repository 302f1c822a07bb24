/*
 * Moshi-generated adapters turn one movie GIF content JSON object into these immutable data
 * classes. Nested types hold analytics trackers, four nullable fixed-width GIF renditions, two
 * 512-width WebP renditions (plain and watermarked) and share texts.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class MovieGifContentData(
    @Json(name = "analytics")
    val analytics: Analytics?,
    @Json(name = "fixedWidthFull")
    val fixedWidthFull: FixedWidth?,
    @Json(name = "fixedWidthMedium")
    val fixedWidthMedium: FixedWidth?,
    @Json(name = "fixedWidthSmall")
    val fixedWidthSmall: FixedWidth?,
    @Json(name = "fixedWidthTiny")
    val fixedWidthTiny: FixedWidth?,
    @Json(name = "fixedWidth512")
    val fixedWidth512: FixedWidth512?,
    @Json(name = "watermarkedFixedWidth512")
    val watermarkedFixedWidth512: FixedWidth512?,
    @Json(name = "gifId")
    val gifId: String,
    @Json(name = "provider")
    val provider: Any?,
    @Json(name = "url")
    val url: String?,
    @Json(name = "shareTexts")
    val shareTexts: List<ShareTexts>? = null,
    @Json(name = "enableShareTextInKeyboard")
    val enableShareTextInKeyboard: Boolean = false,
    @Json(name = "shareTextSettings")
    val shareTextSettings: ShareTextSettings? = null,
    val enableWatermark: Boolean = true
) {
    /**
     * Tracker lists for impression and share events. Either list may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Analytics(
        @Json(name = "impressionURL")
        val impressionURL: List<Tracker>?,
        @Json(name = "shareURL")
        val shareURL: List<Tracker>?
    )

    @JsonClass(generateAdapter = true)
    data class FixedWidth(
        @Json(name = "gif")
        val gif: Gif?,
        @Json(name = "height")
        val height: Int?,
        @Json(name = "width")
        val width: Int?
    ) {
        @JsonClass(generateAdapter = true)
        data class Gif(
            @Json(name = "url")
            val url: String?
        )
    }

    /**
     * Unlike FixedWidth, every field here is non-null. A present object missing height, width or
     * webp makes the whole item fail to parse.
     */
    @JsonClass(generateAdapter = true)
    data class FixedWidth512(
        val height: Int,
        val webp: Webp,
        val width: Int
    ) {
        @JsonClass(generateAdapter = true)
        data class Webp(
            val size: Int,
            val url: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class ShareTexts(
        val text: String
    )
}
