package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import retrofit2.Response
import zs.f_2
import zs.s_2
import zs.t_2
import zs.u_2

/**
 * With a service from ContentSuggestionApiClient.createService, non-success statuses are thrown as
 * ApiException instead of being returned.
 */
interface ContentSuggestionApiService {

    /**
     * Defaults are limit 5, selectedPopTextStyleId -1, placementLocation "suggestionDrawer" and
     * enableURLMacros 1. apiKey is read from the cross-app interface on each call, because Kotlin
     * evaluates defaults per call. apiQueryMap carries extra caller-supplied pairs.
     */
    @f_2("suggestionDrawerCategories/{id}/contents")
    suspend fun getContentSuggestionForCategory(
            @s_2("id") categoryId: Int,
            @t_2("searchString") searchString: String?,
            @t_2("apiKey") apiKey: String? = BobbleCoreSDK.crossAppInterface.getApiKey(),
            @t_2("limit") limit: Int = 5,
            @t_2("contentTypes") contentType: String?,
            @t_2("nextToken") token: String?,
            @t_2("currentHeadGender") currentHeadGender: String?,
            @t_2("currentHeadRelationship") currentHeadRelationship: String?,
            @t_2("currentHeadAgeRange") currentHeadAgeRange: String?,
            @t_2("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
            @t_2("searchStringSource") searchStringSource: String?,
            @t_2("placementLocation") placementLocation: String? = "suggestionDrawer",
            @t_2("locale") locale: String?,
            @t_2("packageName") packageName: String?,
            @t_2("enableURLMacros") enableURLMacros: Int=1,
            @t_2("placementId") placementId: String?,
            @u_2 apiQueryMap: Map<String, String>?
    ): Response<ContentSuggestionApi.ContentSuggestionsV3DTO>

    /**
     * Search without a category returns the V2 DTO. It has no macro flag, placement id or extra
     * query map.
     */
    @f_2("contents")
    suspend fun getContentSuggestions(
        @t_2("searchString") searchString: String?,
        @t_2("apiKey") apiKey: String? = BobbleCoreSDK.crossAppInterface.getApiKey(),
        @t_2("limit") limit: Int = 5,
        @t_2("contentTypes") contentType: String?,
        @t_2("nextToken") token: String?,
        @t_2("currentHeadGender") currentHeadGender: String?,
        @t_2("currentHeadRelationship") currentHeadRelationship: String?,
        @t_2("currentHeadAgeRange") currentHeadAgeRange: String?,
        @t_2("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
        @t_2("searchStringSource") searchStringSource: String?,
        @t_2("placementLocation") placementLocation: String? = "suggestionDrawer",
        @t_2("locale") locale: String?,
        @t_2("packageName") packageName: String?
    ): Response<ContentSuggestionApi.ContentSuggestionsV2DTO>
}
