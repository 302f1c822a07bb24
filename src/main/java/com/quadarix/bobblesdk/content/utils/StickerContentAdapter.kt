/*
 * Adapts sticker content for the content core. It declares the MIME and content types it handles
 * and serves recent stickers and their count only when the requested types include "sticker". It
 * also turns raw JSON into a BobbleSticker that carries the caller's add-ons.
 */
package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import kotlinx.coroutines.flow.first

/**
 * This adapter class is used for handling sticker contents, like fetching the recently used
 * sticker contents from database and parsing raw sticker data.
 */
internal class StickerContentAdapter : BobbleContentAdapter() {
    override val supportedMimeTypes: List<String> = listOf(
        "image/*",
        "image/webp.wasticker",
        "image/png",
        "image/jpeg",
        "image/jpg",
        "image/webp"
    )
    override val supportedContentTypes: Set<String> = setOf("sticker", "premiumSticker")

    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        // Only the plain "sticker" type has recent items, so a request naming "premiumSticker"
        // alone gets an empty list.
        if (!types.contains("sticker")) return emptyList()
        return BobbleStaticContentSDK.contentManager.recentStickers.first()
    }

    override suspend fun getRecentCount(types: Array<String>): Int {
        if (!types.contains("sticker")) return 0
        // The count comes from the Room DAO, while the list above comes from the content manager's
        // flow, so the two are read from different sources.
        return ContentRoomDB.getDatabase().getContentDao().count()
    }

    override suspend fun parseData(
        type: String, rawData: String, addOns: ContentAddOns
    ): BobbleContent {
        // Both sticker types parse through the same ApiSticker JSON shape, and any other type
        // throws before parsing.
        if (type != "sticker" && type != "premiumSticker") throw UnsupportedOperationException(
            "Content of type: $type not supported"
        )
        // A null parse result, as for JSON null, becomes a generic Exception, while malformed JSON
        // makes Moshi throw its own exception.
        val sticker =
            BobbleStaticContentSDK.moshi.adapter(ApiSticker::class.java).fromJson(rawData)
            ?: throw java.lang.Exception("JSON data cannot be parsed")
        return BobbleSticker(
            sticker,
            accessories = addOns.accessories,
            wigs = addOns.wigs,
            expressions = addOns.expression,
            translationLocale = addOns.locale,
            packId = addOns.packId,
            contentCoreCategoryId = addOns.creContentCategory as CoreCategoryIdInt?,
            recVersion = addOns.recVersion,
            isFromPrediction = addOns.isFromPrediction
        )
    }
}
