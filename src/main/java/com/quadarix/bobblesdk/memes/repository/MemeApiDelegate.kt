/*
 * Implements MemeApi by passing each call, with the same arguments, to the Retrofit-built service,
 * so callers depend only on the interface.
 */
package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.memes.model.ApiTrend
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.model.MemeCategoryApiResponse

/**
 * Delegate for MemeApi that retrieves the service from MemeRetrofitClient on every call.
 */
internal object MemeApiDelegate : MemeApi {

    /**
     * Kotlin initializes MemeRetrofitClient on its first access, so the cache, OkHttp client and
     * Retrofit are built only when the first request is made. MemeSDK must be set up before then.
     */
    override suspend fun fetchCategories(): BobbleResult<MemeCategoryApiResponse> =
        MemeRetrofitClient.memeApi.fetchCategories()

    override suspend fun fetchMemes(
        categoryId: String?,
        nextPageToken: String?
    ): BobbleResult<MemeApiResponse> =
        MemeRetrofitClient.memeApi.fetchMemes(categoryId, nextPageToken)

    override suspend fun fetchTrendingSearches(
        locale: String?,
        limit: Int,
        packageName: String?
    ): BobbleResult<ApiTrend> =
        MemeRetrofitClient.memeApi.fetchTrendingSearches(locale, limit, packageName)

    override suspend fun searchMemes(
        searchString: String?,
        nextPageToken: String?
    ): BobbleResult<MemeApiResponse> =
        MemeRetrofitClient.memeApi.searchMemes(searchString, nextPageToken)
}
