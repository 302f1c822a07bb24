/*
 * Declares the Retrofit endpoints the meme module calls: trending search terms, the category list,
 * one category's memes and free-text meme search. Each is a suspend call that returns a
 * BobbleResult and uses a path relative to the base URL.
 */
package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.memes.model.ApiTrend
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.model.MemeCategoryApiResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MemeApi {

    @GET("v4/memes/trendingSearches")
    suspend fun fetchTrendingSearches(
        @Query("locale") locale: String?,
        @Query("limit") limit: Int,
        @Query("packageName") packageName: String?
    ): BobbleResult<ApiTrend>

    @GET("v4/memeCategories")
    suspend fun fetchCategories(): BobbleResult<MemeCategoryApiResponse>

    /**
     * categoryId is placed in the path and nextToken pages through results; Retrofit leaves out a
     * query parameter whose value is null.
     */
    @GET("v4/memeCategories/{categoryId}/memes")
    suspend fun fetchMemes(
        @Path("categoryId") categoryId: String?,
        @Query("nextToken") nextPageToken: String?
    ): BobbleResult<MemeApiResponse>

    @GET("v4/memes")
    suspend fun searchMemes(
        @Query("searchString") searchString: String?,
        @Query("nextToken") nextPageToken: String?
    ): BobbleResult<MemeApiResponse>
}
