/*
 * Holds one original emoji image as read from JSON: tracker lists, image URLs in several formats,
 * watermark and share-text settings, and two timestamps read through the DateTimeNullable
 * qualifier.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTimeNullable

/**
 * Moshi generates this class's adapter, which applies the defaults below when a key is absent and
 * fills gifURL from nonWatermarkedNonTransparentGifURL.
 */
@JsonClass(generateAdapter = true)
data class ApiEmojiImageOriginal(
    val enableWatermark: Boolean?,
    val imageId: Int?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val url: String?,
    val autoDownload: Boolean = false,
    val watermarkDetails: WatermarkDetails?,
    val webpURL: String?,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val type: String = "default",
    val isCombo: Boolean = false,
    @DateTimeNullable
    val createdAt: Long? = null,
    @DateTimeNullable
    val updatedAt: Long? = null,
    val watermarkType: String? = null,
    @Json(name = "nonWatermarkedNonTransparentGifURL")
    val gifURL: String? = null,
    val nonWatermarkedWebpURL: String? = null
) : BaseUpdateData("true")
