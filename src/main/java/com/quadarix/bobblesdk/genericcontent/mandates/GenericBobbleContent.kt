/*
 * Wraps a GenericContentDTO as BobbleContent, always of STATIC type, and passes its id, category
 * id and prediction flag to the base constructor. Most properties read straight from the DTO, head
 * and on-the-fly support are fixed to false, and share texts are reduced to their text fields.
 */
package com.quadarix.bobblesdk.genericcontent.mandates

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.genericcontent.model.GenericContentDTO

class GenericBobbleContent(val genericBobbleContent: GenericContentDTO,override val categoryName: String?, categoryId: CoreCategoryId?, isFromPrediction: Boolean) : BobbleContent(
    id = genericBobbleContent.id,
    type = Type.STATIC,
    contentCoreCategoryId = categoryId,
    isFromPrediction = isFromPrediction
) {
    override val previewUrl = genericBobbleContent.assetURL

    override val contentType = "generic"

    override val shareTrackers = genericBobbleContent.assetClickTrackers

    override val impressionTrackers = genericBobbleContent.impressionTrackers

    override val isHeadSupported = false

    override val isOtfSupported = false

    override val enableShareTextInKeyboard = genericBobbleContent.enableShareTextInKeyboard

    override val shareTexts = genericBobbleContent.shareTexts?.map { it.text }

    /**
     * An assetAspectRatio of 1.5 gives "1.5:1", and a null ratio gives "1:1".
     */
    override val aspectRatio: String get() {
        genericBobbleContent.assetAspectRatio?.let {
            return "${genericBobbleContent.assetAspectRatio}:1"
        } ?: return "1:1"
    }

    /**
     * Returns the DTO's icon image URL.
     */
    val title: String?
        get() = genericBobbleContent.iconImageURL
}
