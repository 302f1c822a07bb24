/*
 * Declares story retrieval: a full list, lookup by id, a preview bitmap, paged vertical stories,
 * and single stories for a card or a notification.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.graphics.Bitmap

import com.quadarix.bobblesdk.content_core.model.Story

interface StoryManager {
    suspend fun getStories(): Result<List<BobbleStory>>
    suspend fun getStoryById(storyId: Int): Result<Story>
    suspend fun downloadStoryPreview(story: BobbleStory): Bitmap
    suspend fun getVerticalStories(nextToken: String?, limit: Int, searchString: String? = null,): Result<StoryResponse>
    suspend fun getStoryForCard(): Result<BobbleStory>
    /**
     * Unlike the card variant, this call can succeed with a null story.
     */
    suspend fun getStoryForNotification(): Result<BobbleStory?>
}
