/*
 * Turns raw data of content type popTextStyle into pop text content by passing it to
 * PopTextActionHandler, together with the add-ons' otf value (empty when null) and their
 * prediction flag.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler

class PopTextContentAdapter : BobbleContentAdapter() {
    override val supportedContentTypes: Set<String> = setOf("popTextStyle")
    override val supportedMimeTypes: List<String> = listOf(
        "image/*",
        "image/webp.wasticker",
        "image/png",
        "image/webp"
    )

    /**
     * The type argument is not consulted, so every call builds pop text content.
     */
    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent {
        return PopTextActionHandler.createPopText(addOns.otf ?: "", rawData, addOns.isFromPrediction)
    }
}
