package app.gifs

import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPackDetail
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPackModel
import fontmodel.FontStickerModel
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import search.SuggestionResponse
import trends.TrendsResponse
import java.io.IOException

/**
 * Back-end requests of the GIF, sticker and movie GIF search panels: suggestions for typed text
 * and the trending searches. Each request runs on subscription; a failed response is an error.
 */
object GifApi {

    fun getGifSearchSuggestion(text: String): Single<SuggestionResponse> =
        get(ApiEndPoint.CONTENT_GIF_SUGGESTIONS, mapOf("searchString" to text), SuggestionResponse::class.java)

    fun getStickerSearchSuggestion(text: String): Single<SuggestionResponse> =
        get(ApiEndPoint.CONTENT_STICKER_SUGGESTIONS, mapOf("searchString" to text), SuggestionResponse::class.java)

    fun getGifMovieSearchSuggestion(text: String, versionCode: Int): Single<SuggestionResponse> =
        get(
            ApiEndPoint.CONTENT_MOVIE_GIF_SUGGESTIONS,
            mapOf("searchString" to text, "appVersion" to versionCode.toString()),
            SuggestionResponse::class.java
        )

    fun getStickerTrends(): Single<TrendsResponse> =
        get(ApiEndPoint.CONTENT_STICKER_TREND, emptyMap(), TrendsResponse::class.java)

    fun fetchTrendingGifSearches(): Single<TrendsResponse> =
        get(ApiEndPoint.CONTENT_GIF_TREND, emptyMap(), TrendsResponse::class.java)

    fun fetchMovieGifTrendingSearches(versionCode: Int): Single<TrendsResponse> =
        get(ApiEndPoint.CONTENT_GIF_MOVIE_TREND, mapOf("appVersion" to versionCode.toString()), TrendsResponse::class.java)

    /** One pack of the sticker store, with its stickers. */
    fun getStickerPack(id: Int, deviceId: String?): Single<StickerPack> =
        get(
            ApiEndPoint.STICKER_PACK_DETAILS.replace("{id}", id.toString()),
            mapOf("deviceId" to (deviceId ?: "")),
            StickerPackDetail::class.java
        ).map { it.stickerPack }

    /** The packs of the sticker store; a non-empty searchString asks for matching packs only. */
    fun getStickerStore(searchString: String): Single<StickerPackModel> =
        get(
            ApiEndPoint.NEW_STICKER_PACKS_NEW,
            if (searchString.isEmpty()) emptyMap() else mapOf("searchString" to searchString),
            StickerPackModel::class.java
        )

    /** Stickers of all packs found for a search text or tag. */
    fun searchStickers(text: String): Single<FontStickerModel> =
        get(ApiEndPoint.CONTENT_STICKER_SEARCHED, mapOf("searchString" to text), FontStickerModel::class.java)

    private fun <T> get(endpoint: String, params: Map<String, String>, type: Class<T>): Single<T> {
        return Single.fromCallable {
            val url = endpoint.toHttpUrl().newBuilder().apply {
                params.forEach { (name, value) -> addQueryParameter(name, value) }
            }.build()
            BobbleApp.getInstance().httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Request to $endpoint failed: HTTP ${response.code}")
                }
                BobbleApp.getInstance().gson.fromJson(response.body!!.string(), type)
            }
        }
    }
}
