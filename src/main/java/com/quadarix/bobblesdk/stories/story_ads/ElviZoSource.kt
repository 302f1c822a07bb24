/*
 * Wraps an ApiStory or an ElviZoItem in one sealed type, with each subclass passing its wrapped
 * object's id up as sourceId.
 */
package com.quadarix.bobblesdk.stories.story_ads

import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoItem

sealed class ElviZoSource(private val sourceId: Int) {
    class ApiStorySource(val apiStory: ApiStory) : ElviZoSource(apiStory.id)
    class ElviZoItemSource(val elviZoItem: ElviZoItem) : ElviZoSource(elviZoItem.id)
}
