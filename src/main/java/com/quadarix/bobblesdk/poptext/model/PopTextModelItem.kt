package com.quadarix.bobblesdk.poptext.model

import ae.c_2
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Only styleId, keywords, enableShareTextInKeyboard and watermarkType are non-nullable. The Kotlin
 * constructor defaults the last two to false and "none". supportedLanguageCodeList is a var that
 * defaults to an empty list but may still hold null.
 */
data class PopTextModelItem(
    @field: c_2("id") val styleId: Int,
    @field: c_2("font") val font: Font?,
    @field: c_2("shadow") val shadow: Shadow?,
    @field: c_2("stroke1") val stroke1: Stroke1?,
    @field: c_2("stroke2") val stroke2: Stroke2?,
    @field: c_2("stroke3") val stroke3: Stroke3?,
    @field: c_2("keywords") val keywords:List<String>,
    @field: c_2("backgroundImageURL") val backgroundImageURL: String?,
    @field: c_2("enableWatermark") val enableWatermark:Boolean?,
    @field: c_2("customTextDetails") val customTextDetails: CustomTextDetails?,
    @field: c_2("languageCodes") var supportedLanguageCodeList: List<String>? = ArrayList(),
    @field: c_2("impressionTrackers") val impressionTrackers: List<Tracker>?,
    @field: c_2("shareTrackers") val shareTrackers: List<Tracker>?,
    @field: c_2("shareTexts") val shareTexts: List<ShareTexts>? = null,
    @field: c_2("enableShareTextInKeyboard") val enableShareTextInKeyboard: Boolean = false,
    @field: c_2("watermarkType") val watermarkType: String = "none",
    @field: c_2("watermarkDetails") val watermarkDetails: WatermarkDetails?,
    @field: c_2("shareTextSettings") val shareTextSettings: ShareTextSettings? = null
)
