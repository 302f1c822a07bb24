/*
 * Turns raw JSON for the "genericCard" content type into GenericCardContent objects. The shared
 * API Moshi instance decodes the DTO, and the add-ons supply the category, prediction flag and
 * theme. Supported MIME types come from GenericCardMimeTypes.
 */
package com.quadarix.bobblesdk.generic_content_card.mandate

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.generic_content_card.constants.GenericCardMimeTypes
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentDTO

class GenericCardContentAdapter : BobbleContentAdapter() {

    override val supportedContentTypes: Set<String> get() {
        // Must equal GenericCardContent.contentType, or parsed cards won't route back here.
        return setOf("genericCard")
    }

    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent {
        // Moshi's fromJson returns null for a JSON null literal, which ends up as the generic
        // exception. Malformed JSON instead fails with Moshi's own exception before this point.
        return GenericCardContent(
            BobbleCoreSDK.moshiForApi.adapter(GenericCardContentDTO::class.java)
                .fromJson(rawData) ?: throw Exception("Cannot Parse Raw Data"),
            categoryName = addOns.categoryName,
            isFromPrediction = addOns.isFromPrediction,
            isDarkTheme = addOns.isDarkThemeEnabled,
            categoryId = addOns.creContentCategory
        )
    }

    override val supportedMimeTypes: List<String> get() {
        // The list is fetched again on every access rather than stored.
        return GenericCardMimeTypes.getMimeTypes()
    }
}
