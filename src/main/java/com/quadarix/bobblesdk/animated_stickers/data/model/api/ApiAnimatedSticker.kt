/*
 * Moshi-generated model of one animated sticker as the API returns it. Only id lacks a default, so
 * JSON without it fails to parse, while any other absent key takes the Kotlin default shown.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.HexColor

/**
 * backgroundColor is read through the HexColor qualifier instead of as a plain number; when the
 * key is absent it stays -1.
 */
@JsonClass(generateAdapter = true)
data class ApiAnimatedSticker(

    val id: Int,

    val gender: String = "unisex",

    @HexColor
    val backgroundColor: Int = -1,

    val translatedOTFText: String? = null,

    val currentVersion: Int? = null,

    val useUserProvidedText: Boolean = true,

    val isHeadSupported: Boolean = true,

    val enableWatermark: Boolean = false,

    val fixedWidthFull: FixedWidthResource? = null,

    val fixedWidthMedium: FixedWidthResource? = null,

    val fixedWidthSmall: FixedWidthResource? = null,

    val fixedWidthTiny: FixedWidthResource? = null,

    val impressionTrackers: List<Tracker>? = null,

    val shareTrackers: List<Tracker>? = null,

    val rawResourcesURL: String? = null,

    val shareURL: String? = null,

    val customTextDetails: CustomTextDetails? = null,

    val customHeadDetails: CustomHeadDetails? = null,

    val watermarkDetails: WatermarkDetails? = null,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,

    val watermarkType: String? = null,

    val shareTextSettings: ShareTextSettings? = null,
)
