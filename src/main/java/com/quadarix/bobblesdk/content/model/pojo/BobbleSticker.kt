package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.enums.Gender

/**
 * A static sticker from the server, with the head add-ons of the response it came in. Its
 * translationLocale is the locale the sticker was requested in.
 */
class BobbleSticker(
    val apiSticker: ApiSticker,
    val translationLocale: String?,
    val packId: Int?,
    override val accessories: List<Accessory>?,
    override val wigs: List<Wig>?,
    override val expressions: List<Expression>?,
    override val contentCoreCategoryId: CoreCategoryIdInt? = null,
    override val recVersion: String? = null,
    override val isFromPrediction: Boolean = false
) : BobbleContent(
    apiSticker.id,
    BobbleContent.Type.STATIC,
    Gender.from(apiSticker.gender ?: Gender.UNISEX.value)
) {
    override val contentType = "sticker"
    override val impressionTrackers = apiSticker.impressionTrackers
    override val shareTrackers = apiSticker.shareTrackers
    override val rawResourcesUrl = apiSticker.rawResourcesURL
    override val provider = apiSticker.provider
    override val shareURL = apiSticker.shareURL
    override val previewUrl: String get() = apiSticker.url ?: ""
    override val shareTexts get() = apiSticker.shareTexts?.map { it.text }
    override val shareTextSettings get() = apiSticker.shareTextSettings
    override val enableShareTextInKeyboard get() = apiSticker.enableShareTextInKeyboard
    override val isHeadSupported = apiSticker.customHeadDetails != null && apiSticker.isHeadSupported

    /**
     * User text needs both the flag and the details of where the text goes.
     */
    override val isOtfSupported: Boolean
        get() = apiSticker.useUserProvidedText && apiSticker.customTextDetails != null

    val currentVersion = apiSticker.currentVersion
    val backgroundColor = apiSticker.backgroundColor
    val customTextDetails = apiSticker.customTextDetails
    val customHeadDetails = apiSticker.customHeadDetails
    val translatedOTFText = apiSticker.translatedOTFText
    val layers = apiSticker.layers
    val canUseMascotHead = apiSticker.useMascotHead
    val enableWatermark = apiSticker.enableWatermark
    val watermarkDetails = apiSticker.watermarkDetails
    val watermarkType = apiSticker.watermarkType
}
