/*
 * Retrofit declaration of the read-only sticker endpoints for packs, the stickers inside them,
 * single stickers and trends. Each call is a suspend function returning the raw Retrofit Response,
 * so callers check the HTTP status and body themselves.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.model.api.ApiStickerPackResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickersResponse
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiTrends
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface StickerApi {

    @GET("stickerPackStore")
    suspend fun getStickerPacks(
        @Query("page") pageNumber: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("locale") locale: String?,
    ): Response<ApiStickerPacksResponse>

    @GET("stickerPacks/autoDownload")
    suspend fun getAutoDownloadPacks(
        @Query("locale") locale: String?,
    ): Response<ApiStickerPacksResponse>

    @GET("stickerPacks/{$STICKER_PACK_ID}")
    suspend fun getStickerPack(
        @Path(STICKER_PACK_ID) id: Int,
    ): Response<ApiStickerPackResponse>

    @GET("stickerPacks/{$STICKER_PACK_ID}/stickers")
    suspend fun getStickersInPack(
        @Path(STICKER_PACK_ID) id: Int,
        @Query("locale") locale: String,
        @Query(INCLUDE_CUSTOM_HEAD_DETAILS) isHeadEnabled: Int,
        @Query(INCLUDE_CUSTOM_TEXT_DETAILS) includeOTFDetails: Int,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
    ): Response<ApiStickersResponse>

    @GET(TREND)
    suspend fun getTrends(
        @Query("locale") locale: String,
    ): Response<ApiTrends>

    @GET("stickers/{$STICKER_ID}")
    suspend fun getSticker(
        @Path(STICKER_ID) id: Int,
        @Query("locale") locale: String,
        @Query(INCLUDE_CUSTOM_HEAD_DETAILS) includeCustomHeadDetails: Int,
        @Query(INCLUDE_CUSTOM_TEXT_DETAILS) includeCustomTextDetails: Int,
    ): Response<ApiStickerResponse>

    /**
     * Annotation arguments must be compile-time constants, hence const val here. STICKER_PACK_ID
     * and STICKER_ID share the value id.
     */
    private companion object {
        const val TREND: String = "stickerPackStore/trends"

        const val STICKER_PACK_ID: String = "id"
        const val STICKER_ID: String = "id"

        const val INCLUDE_CUSTOM_HEAD_DETAILS: String = "includeCustomHeadDetails"
        const val INCLUDE_CUSTOM_TEXT_DETAILS: String = "includeCustomTextDetails"
    }
}
