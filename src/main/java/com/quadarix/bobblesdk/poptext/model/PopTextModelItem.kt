/*
 * Describes one pop-text style as read from JSON: font, shadow, three separate stroke types,
 * background image, watermark settings, keywords, language codes, trackers and share texts. Each
 * @field:SerializedName puts its key on the backing field, so a property name can differ from its
 * key, as "id" maps to styleId and "languageCodes" to supportedLanguageCodeList.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Only supportedLanguageCodeList is a var, so its list can be swapped after creation; the defaults
 * (empty list, null share texts, false keyboard sharing, watermarkType "none") apply when a
 * constructor call omits those arguments.
 */
data class PopTextModelItem(
    @field: SerializedName("id") val styleId: Int,
    @field: SerializedName("font") val font: Font?,
    @field: SerializedName("shadow") val shadow: Shadow?,
    @field: SerializedName("stroke1") val stroke1: Stroke1?,
    @field: SerializedName("stroke2") val stroke2: Stroke2?,
    @field: SerializedName("stroke3") val stroke3: Stroke3?,
    @field: SerializedName("keywords") val keywords:List<String>,
    @field: SerializedName("backgroundImageURL") val backgroundImageURL: String?,
    @field: SerializedName("enableWatermark") val enableWatermark:Boolean?,
    @field: SerializedName("customTextDetails") val customTextDetails: CustomTextDetails?,
    @field: SerializedName("languageCodes") var supportedLanguageCodeList: List<String>? = ArrayList(),
    @field: SerializedName("impressionTrackers") val impressionTrackers: List<Tracker>?,
    @field: SerializedName("shareTrackers") val shareTrackers: List<Tracker>?,
    @field: SerializedName("shareTexts") val shareTexts: List<ShareTexts>? = null,
    @field: SerializedName("enableShareTextInKeyboard") val enableShareTextInKeyboard: Boolean = false,
    @field: SerializedName("watermarkType") val watermarkType: String = "none",
    @field: SerializedName("watermarkDetails") val watermarkDetails: WatermarkDetails?,
    @field: SerializedName("shareTextSettings") val shareTextSettings: ShareTextSettings? = null
)
