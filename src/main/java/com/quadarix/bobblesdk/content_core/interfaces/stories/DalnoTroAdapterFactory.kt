/*
 * Declares a factory for story adapters and a suspend builder of an ad story.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.model.Story

interface DalnoTroAdapterFactory {
    fun newAdapter(): StoryAdapter
    suspend fun createAdStory(): Story
}
