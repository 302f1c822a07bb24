/*
 * Connects memes to the content-core adapter contract. Recent memes are read from the Room
 * database and wrapped as MemeContent. Raw JSON is parsed into MemeContent with the core Moshi
 * instance. The adapter declares "meme" as its only content type.
 */
package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB

internal class MemeAdapter (private val memeDb: BobbleMemeDB) : BobbleContentAdapter() {
    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        // Every recent meme gets category id "-1", which makes isRecentCategory true for these
        // items.
        val recentMemes =memeDb.recentMemeDao().getRecentMemes().map { MemeContent(MemeModel(it), BobbleMemeCategoryWrapper("-1", null)) }
        return recentMemes
    }

    /**
     * The count is capped at 36, so 50 stored memes report 36, while getRecentContent returns
     * every row. Neither method reads types.
     */
    override suspend fun getRecentCount(types: Array<String>): Int {
        return memeDb.recentMemeDao().countRecentMemes().coerceAtMost(36)
    }

    override val supportedContentTypes: Set<String> get() {
        return setOf("meme")
    }

    /**
     * A null parse result throws. Parsed memes get no category, so all three category checks in
     * MemeContent return false. The prediction flag comes from addOns.
     */
    override suspend fun parseData(type: String, rawData: String,addOns: ContentAddOns): BobbleContent {
        return MemeContent(
            BobbleCoreSDK.moshi.adapter(MemeModel::class.java).fromJson(rawData)
                ?: throw Exception("Cannot Parse raw Data") ,
            null,
            fromPrediction = addOns.isFromPrediction
        )
    }

    override val supportedMimeTypes:List<String> get() {
        return com.quadarix.bobblesdk.memes.constants.supportedMimeTypes
    }
}
