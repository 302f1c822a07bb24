/*
 * Retrofit endpoint that fetches content category carousels for one placement, wrapping the parsed
 * response in BobbleResult.
 */
package com.quadarix.bobblesdk.cre_banners.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse

import retrofit2.http.GET
import retrofit2.http.Query

internal interface BannersApi {
    /**
     * The path resolves against the base URL given in BannersNetwork, and enableURLMacros is sent
     * as 1 unless the caller overrides it.
     */
    @GET("contentCategoryCarousels")
    suspend fun getBannersFromApi(
        @Query("placementId") placementId: String,
        @Query("enableURLMacros") enableURLMacros: Int = 1,
    ): BobbleResult<BannersApiResponse>
}
