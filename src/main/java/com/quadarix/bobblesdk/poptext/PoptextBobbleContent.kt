/*
 * Wraps one pop text style item as BobbleContent so it can be handled like other static content.
 * The content id comes from the item's styleId and gender is fixed to unisex, while the share
 * text, share settings and tracker properties read straight through to the wrapped item on every
 * access.
 */
package com.quadarix.bobblesdk.poptext

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem

class PoptextBobbleContent(val popTextModel: PopTextModelItem, val otfText: String, override val isOtfSupported: Boolean = true, override val isFromPrediction : Boolean = false) : BobbleContent(popTextModel.styleId, BobbleContent.Type.STATIC, gender = Gender.UNISEX){
    override val isHeadSupported: Boolean
        get() = false
    /**
     * Null when the item has no share texts; otherwise it keeps only each entry's text, in the
     * same order.
     */
    override val shareTexts: List<String>?
        get() = popTextModel.shareTexts?.map {
            it.text
        }
    override val previewUrl: String
        get() = ""
    override val enableShareTextInKeyboard: Boolean
        get() = popTextModel.enableShareTextInKeyboard
    override val shareTextSettings: ShareTextSettings?
        get() = popTextModel.shareTextSettings
    override val impressionTrackers: List<Tracker>?
        get() = popTextModel.impressionTrackers
    override val shareTrackers: List<Tracker>?
        get() = popTextModel.shareTrackers
    override val contentType: String
        get() = "poptext"
}
