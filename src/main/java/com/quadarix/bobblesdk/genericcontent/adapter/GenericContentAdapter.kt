/*
 * Turns raw JSON of type "generic" into GenericBobbleContent objects for the content framework. It
 * combines the decoded DTO with the category names and prediction flag taken from the caller's
 * add-ons.
 */
package com.quadarix.bobblesdk.genericcontent.adapter

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.genericcontent.constants.supportedMimeTypes
import com.quadarix.bobblesdk.genericcontent.mandates.GenericBobbleContent
import com.quadarix.bobblesdk.genericcontent.model.GenericContentDTO

class GenericContentAdapter: BobbleContentAdapter() {

    override val supportedContentTypes: Set<String> get() {
        return setOf("generic")
    }

    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent {
        // Moshi throws on malformed JSON, and a JSON null decodes to null, which is turned into an
        // exception here, so a successful return always holds a decoded DTO.
        val genericContentDTO = BobbleCoreSDK.moshiForApi.adapter(GenericContentDTO::class.java).fromJson(rawData) ?: throw Exception("Cannot Parse Raw Data")
        return GenericBobbleContent(
            genericContentDTO,
            addOns.categoryName,
            addOns.creContentCategory,
            addOns.isFromPrediction
        )
    }

    override val supportedMimeTypes: List<String> get() {
        return supportedMimeTypes
    }
}
