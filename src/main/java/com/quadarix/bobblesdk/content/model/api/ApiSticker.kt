package com.quadarix.bobblesdk.content.model.api

import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.CustomTextDetails
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ShareTexts
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSticker(
    val id: Int,
    val currentVersion: Int? = null,
    val backgroundColor: String? = null,
    val fixedWidthTiny: FixedWidthResource? = null,
    val fixedWidthSmall: FixedWidthResource? = null,
    val fixedWidthMedium: FixedWidthResource? = null,
    val fixedWidthFull: FixedWidthResource? = null,
    val provider: String? = null,
    val shareURL: String? = null,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val url: String? = null,
    val useMascotHead: Boolean = false,
    val useUserProvidedText: Boolean = false,
    val customTextDetails: CustomTextDetails? = null,
    val rawResourcesURL: String? = null,
    val translatedOTFText: String? = null,
    val customHeadDetails: CustomHeadDetails? = null,
    val gender: String? = null,
    val isHeadSupported: Boolean = false,
    val watermarkDetails: WatermarkDetails? = null,
    val layers: List<String>? = null,
    val enableWatermark: Boolean = false,
    val impressionTrackers: List<Tracker>? = null,
    val shareTrackers: List<Tracker>? = null,
    val watermarkType: String? = null,
    val shareTextSettings: ShareTextSettings? = null,
)
