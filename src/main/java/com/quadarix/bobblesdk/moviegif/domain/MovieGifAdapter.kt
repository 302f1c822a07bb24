/*
 * Adapts movie GIF content to the content-core adapter contract. Recent items and their count come
 * from the SDK repository and the Room database. Raw JSON is parsed with the SDK's Moshi into a
 * MovieGifContent that carries the add-on metadata.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentData
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK

/**
 * Content adapter for movie GIF content.
 * */
internal class MovieGifAdapter : BobbleContentAdapter() {

    override suspend fun getRecentContent(contentTypes: Array<String>): List<BobbleContent> {
        // Any request that does not include movieGif gets an empty list.
        if (contentTypes.contains("movieGif")) {
            return MovieGifSDK.movieGifRepository.getRecentGifs()
        }
        return emptyList()
    }

    override suspend fun getRecentCount(contentTypes: Array<String>): Int {
        // contentTypes is ignored here, and the count is capped, so 55 stored rows report 40.
        val recentStickerCount = MovieGifDatabase.getDatabase().getRecentMovieGifDao().count()
        return recentStickerCount.coerceAtMost(40)
    }

    override suspend fun parseData(
        contentType: String,
        rawData: String,
        contentAddOns: ContentAddOns
    ): BobbleContent {
        // A JSON null gives a null result and this generic exception, while malformed JSON throws
        // from Moshi itself.
        val movieGifContentData =
            MovieGifSDK.moshi.adapter(MovieGifContentData::class.java)
                .fromJson(rawData)
                ?: throw Exception("Something went wrong")

        // The cast throws ClassCastException if creContentCategory is non-null and of another
        // type.
        return MovieGifContent(
            movieGifData = movieGifContentData,
            recVersion = contentAddOns.recVersion,
            contentCoreCategoryId = contentAddOns.creContentCategory as CoreCategoryIdInt?,
            isFromPrediction = contentAddOns.isFromPrediction
        )
    }

    override val supportedContentTypes: Set<String> get() {
        return contentTypes
    }

    override val supportedMimeTypes: List<String> get() {
        return mimeTypes
    }

    /**
     * These back the two getters above, which are read only after construction, so declaring them
     * last is fine.
     */
    private val mimeTypes = listOf("image/gif", "image/*", "image/webp.wasticker")
    private val contentTypes = setOf("movieGif")
}
