/*
 * Declares the trending-searches endpoint, reached at the content-suggestion base URL; it returns
 * BobbleResult rather than Result, and a null locale or packageName drops that parameter.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.source

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend
import retrofit2.http.GET
import retrofit2.http.Query

interface TrendingApi {

    @GET("stickers/trendingSearches")
    suspend fun getTrendingSearches(
        @Query("locale") locale: String?,
        @Query("limit") limit: Int,
        @Query("packageName") packageName: String?,
        @Query("contentTypes") contentTypes: String,
    ): BobbleResult<ApiTrend>
}
