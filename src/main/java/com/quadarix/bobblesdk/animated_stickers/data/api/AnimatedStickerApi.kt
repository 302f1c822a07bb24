/*
 * Declares the Retrofit endpoints for animated stickers: trends, auto-download packs, a paged and
 * searchable pack store, one pack's stickers, a single pack and a single sticker. Each suspend
 * call returns a Retrofit Response wrapper, so an HTTP error code does not throw, and callers must
 * check for success and a body themselves.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AnimatedStickerApi {

    @GET("gifPackStore/trends")
    suspend fun getTrends(
        @Query("locale") locale: String?,
    ): Response<ApiTrends>

    @GET("gifPacks/autoDownload")
    suspend fun getAutoDownloadPacks(@Query("locale") locale: String?): Response<ApiAnimatedStickerPacksResponse>

    /**
     * Page and limit are always sent; a null search string or locale is left out of the URL by
     * Retrofit.
     */
    @GET("gifPackStore")
    suspend fun getStickerPacks(
        @Query("page") pageNumber: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("locale") locale: String?,
    ): Response<ApiAnimatedStickerPacksResponse>

    /**
     * The head and text detail flags go out as Int values, not Boolean, and a null limit or offset
     * is omitted from the query.
     */
    @GET("gifPacks/{id}/gifs")
    suspend fun getStickersByPack(
        @Path("id") id: Int,
        @Query("locale") locale: String,
        @Query("includeCustomHeadDetails") isHeadEnabled: Int,
        @Query("includeCustomTextDetails") includeOTFDetails: Int,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
    ): Response<ApiAnimatedStickersResponse>

    @GET("gifPacks/{id}")
    suspend fun getStickerPack(
        @Path("id") id: Int,
    ): Response<ApiAnimatedStickerPackResponse>

    @GET("gifs/{id}")
    suspend fun getSticker(
        @Path("id") id: Int,
        @Query("locale") locale: String?,
        @Query("includeCustomHeadDetails") includeCustomHeadDetails: Int,
        @Query("includeCustomTextDetails") includeCustomTextDetails: Int,
    ): Response<ApiAnimatedStickerResponse>
}
