/*
 * Contract for parsing raw data of supported types into BobbleContent, with recent-content hooks
 * that return nothing unless overridden.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentAddOns

abstract class BobbleContentAdapter {
    open suspend fun getRecentContent(types: Array<String>): List<BobbleContent> = emptyList()

    open suspend fun getRecentCount(types: Array<String>): Int = 0

    abstract val supportedContentTypes: Set<String>
    abstract suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent

    abstract val supportedMimeTypes: List<String>

}
