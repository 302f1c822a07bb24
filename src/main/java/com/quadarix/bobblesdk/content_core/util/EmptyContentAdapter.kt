/*
 * Gives a content adapter that declares no supported mime or content types and fails on every
 * parse.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns

/** Empty implementation of content adapter */
class EmptyContentAdapter : BobbleContentAdapter() {
    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent {
        // Parsing never yields content: every call throws UnsupportedOperationException with no
        // message, whatever the type, raw data or add-ons.
        throw UnsupportedOperationException()
    }

    override val supportedMimeTypes: List<String> get() {
        return emptyList()
    }

    /**
     * Empty, so this adapter claims no content type.
     */
    override val supportedContentTypes: Set<String> get() {
        return emptySet()
    }
}
