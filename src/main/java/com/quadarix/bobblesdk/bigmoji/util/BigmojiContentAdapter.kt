/*
 * Plugs BigMoji into the content pipeline for the "emojiSticker" content type: raw JSON is decoded
 * into BigmojiContentData and turned into a BobbleContent by a new BigmojiGenerator.
 */
package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.bigmoji.process.BigmojiGenerator
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns

class BigmojiContentAdapter : BobbleContentAdapter() {
    override val supportedMimeTypes: List<String> = listOf("image/*", "image/webp.wasticker", "image/png", "image/jpeg", "image/jpg", "image/webp")

    override val supportedContentTypes: Set<String> = setOf("emojiSticker")

    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns,
    ): BobbleContent {
        // A null decode result becomes a generic Exception, so a BobbleContent is always returned
        // or an exception thrown; the add-ons' isFromPrediction flag is passed straight to the
        // generator.
        val contentData = BigmojiSDK.moshi.adapter(BigmojiContentData::class.java).fromJson(rawData) ?: throw Exception("Something went wrong")
        return BigmojiGenerator().toBobbleContent(contentData, addOns.isFromPrediction)
    }
}
