/*
 * Connects animated stickers to the content-core adapter contract. Recent-content queries are
 * answered only when the literal "animatedSticker" is among the requested types: the list comes
 * from the sticker manager's recent flow, and the count comes from the recent-sticker table.
 * parseData turns raw sticker JSON plus its add-ons into an AnimatedStickerContent. The mime and
 * content type collections are fixed fields that the two getters hand back unchanged.
 */
package com.quadarix.bobblesdk.animated_stickers.utils

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.first

internal class AnimatedStickerContentAdapter : BobbleContentAdapter() {

    private val mimeTypes: List<String> = listOf(
        "image/gif",
        "image/*",
        "image/webp.wasticker"
    )

    private val contentTypes: Set<String> = setOf(
        "animatedSticker",
        "premiumAnimatedSticker"
    )

    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        // Only "animatedSticker" is matched, so a request listing only "premiumAnimatedSticker"
        // gets an empty list.
        return if (types.contains("animatedSticker")) {
            // first() takes the flow's current emission and returns instead of collecting further
            // updates.
            AnimatedStickersSDK.getAnimatedStickerManager().recentStickers.first()
        } else emptyList()
    }

    override suspend fun getRecentCount(types: Array<String>): Int {
        return if (types.contains("animatedSticker")) {
            // Takes one snapshot of the observed rows and caps the size, so 55 stored rows report
            // 40 and 12 rows report 12.
            AnimatedStickerDB.getInstance().recentStickerDao().observeRecentStickers().first().size
                .coerceAtMost(40)
        } else 0
    }

    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent {
        // Moshi parse errors become null, so malformed JSON and a JSON null both end in the
        // exception thrown below.
        val animatedSticker = try {
            BobbleCoreSDK.moshi.adapter<ApiAnimatedSticker>(ApiAnimatedSticker::class.java)
                .fromJson(rawData)
        } catch (e: Exception) {
            null
        }
        // creContentCategory is safe-cast, so any category that is not a CoreCategoryIdInt is
        // passed on as null.
        return animatedSticker?.let { sticker ->
            AnimatedStickerContent(
                apiSticker = sticker,
                translationLocale = addOns.locale,
                packId = addOns.packId,
                accessories = addOns.accessories,
                wigs = addOns.wigs,
                expressions = addOns.expression,
                contentCoreCategoryId = addOns.creContentCategory as? CoreCategoryIdInt,
                recVersion = addOns.recVersion,
                isFromPrediction = addOns.isFromPrediction
            )
        } ?: throw Exception()
    }

    override val supportedMimeTypes: List<String> get() {
        return mimeTypes
    }

    override val supportedContentTypes: Set<String> get() {
        return contentTypes
    }
}
