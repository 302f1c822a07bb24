/*
 * Emoji entry parsed by a Moshi-generated adapter; only emoji and enableShareTextInKeyboard are
 * non-null, and the last two parameters take defaults when JSON omits them.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class ApiEmojiOld(
	val imageId: Int?,
	val emoji: String,
	val url: String?,
	val webpURL: String?,
	val shareTrackers: List<Tracker>?,
	val impressionTrackers: List<Tracker>?,
	val enableWatermark: Boolean?,
	val watermarkDetails: WatermarkDetails?,
	val enlargeAudioURL: String?,
	val sendAudioURL: String?,
	val enableShareTextInKeyboard: Boolean = false,
	val shareTexts: List<ShareTexts>? = null
)
