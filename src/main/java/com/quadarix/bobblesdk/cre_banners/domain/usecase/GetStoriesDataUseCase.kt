/*
 * Turns the story list from the StoryUIModule data controller into banner content, framed by an
 * empty item first and a load-more item last.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent

internal class GetStoriesDataUseCase {
    suspend fun getStoriesData(): List<BannerContent>? {
        val bannerContent = arrayListOf<BannerContent>()
        // If the module or its controller is absent, the result is an empty list rather than null.
        val storiesController = BobbleCoreSDK.getModule(StoryUIModule::class.java)?.storyDataController ?: return bannerContent
        val storiesData = storiesController.getListOfStoriesWithoutAds()
        // A failed or empty story result gives null instead of a list.
        return if (!storiesData.isFailure && storiesData.getOrNull()?.isNotEmpty() == true) {
            bannerContent.add(BannerContent.EmptyContent)
            val storiesList = storiesData.getOrNull()?.map { BannerContent.SotdContent(it) }
            bannerContent.addAll(storiesList.orEmpty())
            bannerContent.add(BannerContent.LoadMoreContent)
            bannerContent
        } else null
    }
}
