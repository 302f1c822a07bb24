/*
 * Declares the two Retrofit GET endpoints for content suggestions: one scoped to a drawer category
 * by id that returns the V3 model, and a general one that returns the V2 model. Each parameter
 * becomes a query string entry, and Retrofit leaves out any whose value is null, so nullable
 * arguments act as optional filters.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ContentSuggestionApiService {

    /**
     * Kotlin defaults set apiKey from the core SDK on every call, limit to 5,
     * selectedPopTextStyleId to -1 and placementLocation to suggestionDrawer. enableURLMacros
     * defaults to 1, and apiQueryMap adds arbitrary extra pairs.
     */
    @GET("suggestionDrawerCategories/{id}/contents")
    suspend fun getContentSuggestionForCategory(
            @Path("id") categoryId: Int,
            @Query("searchString") searchString: String?,
            @Query("apiKey") apiKey: String? = BobbleCoreSDK.crossAppInterface.getApiKey(),
            @Query("limit") limit: Int = 5,
            @Query("contentTypes") contentType: String?,
            @Query("nextToken") token: String?,
            @Query("currentHeadGender") currentHeadGender: String?,
            @Query("currentHeadRelationship") currentHeadRelationship: String?,
            @Query("currentHeadAgeRange") currentHeadAgeRange: String?,
            @Query("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
            @Query("searchStringSource") searchStringSource: String?,
            @Query("placementLocation") placementLocation: String? = "suggestionDrawer",
            @Query("locale") locale: String?,
            @Query("packageName") packageName: String?,
            @Query("enableURLMacros") enableURLMacros: Int=1,
            @Query("placementId") placementId: String?,
            @QueryMap apiQueryMap: Map<String, String>?
    ): Response<ContentSuggestionApi.ContentSuggestionsV3DTO>

    /**
     * Takes the same filters as the category endpoint, but has no category path, macro flag,
     * placement id or extra query map.
     */
    @GET("contents")
    suspend fun getContentSuggestions(
        @Query("searchString") searchString: String?,
        @Query("apiKey") apiKey: String? = BobbleCoreSDK.crossAppInterface.getApiKey(),
        @Query("limit") limit: Int = 5,
        @Query("contentTypes") contentType: String?,
        @Query("nextToken") token: String?,
        @Query("currentHeadGender") currentHeadGender: String?,
        @Query("currentHeadRelationship") currentHeadRelationship: String?,
        @Query("currentHeadAgeRange") currentHeadAgeRange: String?,
        @Query("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
        @Query("searchStringSource") searchStringSource: String?,
        @Query("placementLocation") placementLocation: String? = "suggestionDrawer",
        @Query("locale") locale: String?,
        @Query("packageName") packageName: String?
    ): Response<ContentSuggestionApi.ContentSuggestionsV2DTO>
}
