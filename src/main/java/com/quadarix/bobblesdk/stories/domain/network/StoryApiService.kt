package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.stories.data.model.api.ApiSingleStory
import com.quadarix.bobblesdk.stories.data.model.api.ApiStoryList
import com.quadarix.bobblesdk.stories.data.model.api.FeedbackRequest
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoResponse
import zs.a_2
import zs.f_2
import zs.o_2
import zs.s_2
import zs.t_2
import zs.u_2

interface StoryApiService {

    /**
     * The featured and single-story calls default to one CTA item and deeplink redirection.
     * getVerticalStories has no such defaults, so its callers pass them explicitly.
     */
    @f_2("stories/featured")
    suspend fun getFeaturedStories(
        @t_2("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @t_2("ctaRedirectionType") ctaRedirectionType: String = "deeplink",
        @t_2("showBrandedStories") showBrandedStories: Boolean = false
    ): Result<ApiStoryList>

    /**
     * pageToken is sent as nextToken and query as searchString. showBrandedStories defaults to
     * false, as in getFeaturedStories.
     */
    @f_2("stories")
    suspend fun getVerticalStories(
        @t_2("nextToken") pageToken: String,
        @t_2("limit") limit: Int,
        @t_2("searchString") query: String,
        @t_2("minCTAItemsRequired") minCTAItemsRequired: String,
        @t_2("ctaRedirectionType") ctaRedirectionType: String,
        @t_2("showBrandedStories") showBrandedStories: Boolean = false
    ): Result<ApiStoryList>

    @f_2("stories/{storyId}")
    suspend fun getStoryById(
        @s_2("storyId") storyId: Int,
        @t_2("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @t_2("ctaRedirectionType") ctaRedirectionType: String = "deeplink"
    ): Result<ApiSingleStory>

    @o_2("users/feedback")
    suspend fun postFeedback(@a_2 feedbackRequest: FeedbackRequest): Result<Unit>

    /**
     * Both search calls default to a limit of 5.
     */
    @f_2("stories/trendingSearches")
    suspend fun getTrendingSearches(@t_2("limit") limit: Int = 5): Result<StoryTrendingSearches>

    @f_2("stories/searchSuggestions")
    suspend fun getSearches(
        @t_2("searchString") searchString: String,
        @t_2("limit") limit: Int = 5
    ): Result<StoryTrendingSearches>

    /**
     * Unlike the other paths, this one begins with "/" and carries its own version segment.
     */
    @f_2("/v4/ads/stories")
    suspend fun getDalnoTro(
        @u_2 queryParams: Map<String, String>,
        @t_2("ids") adIds: String,
        @t_2("resolution") resolution: String
    ): Result<ElviZoResponse>
}
