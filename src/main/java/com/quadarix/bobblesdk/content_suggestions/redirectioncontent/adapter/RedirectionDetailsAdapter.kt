/*
 * Parses raw JSON for the "view_more" content type into a RedirectionContent, pairing the decoded
 * DTO with the category taken from the add-ons; no MIME types are declared.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.adapter

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionDetailsDTO
import com.quadarix.bobblesdk.core.BobbleCoreSDK

internal class RedirectionDetailsAdapter : BobbleContentAdapter() {

    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns) =
        BobbleCoreSDK.moshiForApi.adapter(RedirectionDetailsDTO::class.java).fromJson(rawData)
            ?.let {
                // A category that is not a CoreCategoryIdInt becomes null through the safe cast
                // instead of failing.
                RedirectionContent(it, addOns.creContentCategory as? CoreCategoryIdInt)
            }
            ?: run { throw Exception("Unable to parse RedirectionDetails") }

    override val supportedContentTypes get() = setOf("view_more")

    override val supportedMimeTypes: List<String> get() = listOf()
}
