/*
 * Declares the Retrofit content endpoints: one page of a category's contents, the category list,
 * and a free-text content search. Each is a suspend call typed to return Result, so callers handle
 * failures as failed Results, as GeneralCategoryListUseCase does with recover. Retrofit leaves out
 * any query parameter whose argument is null, so a null locale, nextToken or similar value is
 * simply not sent.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.source

import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategoryList
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentList
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApi {
    /**
     * categoryId fills the {id} path segment. contentTypes is one comma-separated string. limit
     * and nextToken select the page, and a null nextToken asks for no particular token.
     */
    @GET(value = "contentCategories/{id}/contents")
    suspend fun getContentsByCategory(
        @Path(value = "id") categoryId: Int,
        @Query(value = "packageName") packageName: String,
        @Query(value = "locale") locale: String?,
        @Query(value = "contentTypes") contentTypes: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "nextToken") nextToken: String?,
        @Query(value = "includeCustomTextDetails") includeCustomTextDetails: Int,
        @Query(value = "includeCustomHeadDetails") includeCustomHeadDetails: Int,
    ): Result<ApiContentList>

    @GET(value = "contentCategories")
    suspend fun getContentCategories(
        @Query(value = "packageName") packageName: String,
        @Query(value = "locale") locale: String?,
        @Query(value = "contentTypes") contentTypes: String,
    ): Result<ApiContentCategoryList>

    @GET(value = "contents")
    suspend fun searchContents(
        @Query(value = "searchString") searchString: String?,
        @Query(value = "packageName") packageName: String,
        @Query(value = "apiKey") apiKey: String?,
        @Query(value = "locale") locale: String?,
        @Query(value = "contentTypes") contentTypes: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "nextToken") nextToken: String?,
        @Query(value = "includeCustomTextDetails") includeCustomTextDetails: Int,
        @Query(value = "includeCustomHeadDetails") includeCustomHeadDetails: Int,
        @Query(value = "placementLocation") placementLocation: String?,
    ): Result<ApiContentList>
}
