package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import org.json.JSONArray
import org.json.JSONObject

class StoriesViewModel {
    private suspend fun loadSearchResults(query: String) {
        storyRepository.fetchSearchSuggestions(query)
    }

    private suspend fun loadSearchesCache(query: String) =
        storyRepository.searchSavedStories(query)

    /**
     * A failed remote result becomes null instead of throwing.
     */
    private suspend fun loadSearchesRemote(query: String) =
        storyRepository.searchStories(query).getOrNull()?.trends

    private suspend fun loadTrendingCache() = storyRepository.fetchSavedSearches()

    private suspend fun loadTrendingRemote() =
        storyRepository.fetchTrendingSearches().getOrNull()?.suggestions

    private suspend fun logStoryViewedEvent(stories: List<Story>?) {
        val jsonArray = JSONArray()
        // A null list still logs the event, with an empty array.
        stories?.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("story_id", it.id)
            // Heads are attached only to vertical image stories with at least one head. Every
            // other entry carries just story_id.
            if (it is Story.VerticalStory && it.bobbleStory is ImageStory && (it.bobbleStory as ImageStory).headDetails.isNotEmpty()) {
                jsonObject.put("heads", (it.bobbleStory as ImageStory).headDetails)
            }
            jsonArray.put(jsonObject)
        }
        StoryEvents.logStoryViewedEvent(screenName = screenName, contentList = jsonArray)
    }

    /**
     * Expects a ContentStory, because the cast below throws otherwise. currentStoryIndex must be
     * within listOfStories. A null medium is logged as "more".
     */
    private suspend fun shareContentStory(successState: DataState.SuccessState<Story>, shareMedium: String?) {
        successState.value.also {
            // isBobble is true for any story that is not an ImageStory.
            StoryEvents.logStoryShared(
                fromIcon = isFromIcon,
                fromKeyboard = isFromKeyboard,
                screenName = screenName,
                story = it,
                shareMedium = shareMedium ?: "more",
                storyId = storyId ?: 0,
                mediaType = listOfStories[currentStoryIndex].type,
                isBobble = (it as Story.ContentStory).bobbleStory.let { (it !is ImageStory) || it is VideoStory },
                viaNativeSheet = true
            )
        }
    }

    /**
     * Expects a VerticalStory. The medium is logged as given, even null, and mediaType is null.
     */
    private suspend fun shareVerticalStory(successState: DataState.SuccessState<Story>, shareMedium: String?) {
        successState.value.also {
            StoryEvents.logStoryShared(
                fromIcon = isFromIcon,
                fromKeyboard = isFromKeyboard,
                screenName = screenName,
                story = it,
                shareMedium = shareMedium,
                storyId = storyId ?: 0,
                mediaType = null,
                isBobble = (it as Story.VerticalStory).bobbleStory.let { (it !is ImageStory) || it is VideoStory },
                viaNativeSheet = false
            )
        }
    }
}
