package com.quadarix.bobblesdk.content.stickerCreator

import com.quadarix.bobblesdk.content.model.api.CustomHeadPosition
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * What one sticker is created with: the head, the text and which head add-ons may be drawn.
 */
class ContentCreationMetaData {
    var head: BobbleHead? = null
    var headGenderMismatch: Boolean = false
    var headGenderMismatchForPreference: Boolean = false
    var otfText: String? = null
    var accessoriesEnabled: Boolean = true
    var expressionsEnabled: Boolean = true
    var headDetails: CustomHeadPosition? = null
}
