/*
 * Describes one bigmoji item parsed from JSON: its emoji, media URLs, watermark and share
 * settings, trackers and timestamps. Only emoji is non-nullable and has no default, so it must be
 * present.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTime

/**
 * Moshi builds this class's adapter, and gifURL is read from and written to the key
 * nonWatermarkedNonTransparentGifURL rather than its own name.
 */
@JsonClass(generateAdapter = true)
data class BigmojiContentData(
    val emoji: String,
    val enableWatermark: Boolean?,
    val enlargeAudioURL: String?,
    val imageId: Int?,
    val impressionTrackers: List<Tracker>?,
    val sendAudioURL: String?,
    val shareTrackers: List<Tracker>?,
    val url: String?,
    val watermarkDetails: WatermarkDetails?,
    val webpURL: String?,
    @Json(name = "nonWatermarkedNonTransparentGifURL") val gifURL: String?,
    val nonWatermarkedWebpURL: String? = null,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val isCombo: Boolean = false,
    val type: String = "default",
    @DateTime val createdAt: Long? = null,
    @DateTime val updatedAt: Long? = null,
    val watermarkType: String?,
    val autoDownload: Boolean = false,
    val shareTextSettings: ShareTextSettings? = null
)
