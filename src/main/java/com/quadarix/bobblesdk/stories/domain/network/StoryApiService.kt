/*
 * Declares the Retrofit endpoints for stories, search, feedback and ads; StoryNetwork creates it
 * through three Retrofit instances that differ in base URL and interceptors, and every method is a
 * suspend call returning Result.
 */
package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.stories.data.model.api.ApiSingleStory
import com.quadarix.bobblesdk.stories.data.model.api.ApiStoryList
import com.quadarix.bobblesdk.stories.data.model.api.FeedbackRequest
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface StoryApiService {

    @GET("stories/featured")
    suspend fun getFeaturedStories(
        @Query("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @Query("ctaRedirectionType") ctaRedirectionType: String = "deeplink",
        @Query("showBrandedStories") showBrandedStories: Boolean = false
    ): Result<ApiStoryList>

    @GET("stories")
    suspend fun getVerticalStories(
        @Query("nextToken") pageToken: String?,
        @Query("limit") limit: Int,
        @Query("searchString") query: String?,
        @Query("minCTAItemsRequired") minCTAItemsRequired: String,
        @Query("ctaRedirectionType") ctaRedirectionType: String,
        @Query("showBrandedStories") showBrandedStories: Boolean = false
    ): Result<ApiStoryList>

    /**
     * storyId is written into the path segment, so 42 requests stories/42.
     */
    @GET("stories/{storyId}")
    suspend fun getStoryById(
        @Path("storyId") storyId: Int,
        @Query("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @Query("ctaRedirectionType") ctaRedirectionType: String = "deeplink"
    ): Result<ApiSingleStory>

    @POST("users/feedback")
    suspend fun postFeedback(@Body feedbackRequest: FeedbackRequest): Result<Unit>

    @GET("stories/trendingSearches")
    suspend fun getTrendingSearches(@Query("limit") limit: Int = 5): Result<StoryTrendingSearches>

    @GET("stories/searchSuggestions")
    suspend fun getSearches(
        @Query("searchString") searchString: String,
        @Query("limit") limit: Int = 5
    ): Result<StoryTrendingSearches>

    /**
     * The leading slash makes this path start at the host root, dropping any path in the base URL;
     * the map's entries, ids and resolution join the parameters that the interceptor adds.
     */
    @GET("/v4/ads/stories")
    suspend fun getDalnoTro(
        @QueryMap queryParams: Map<String, String>,
        @Query("ids") adIds: String,
        @Query("resolution") resolution: String
    ): Result<ElviZoResponse>
}
