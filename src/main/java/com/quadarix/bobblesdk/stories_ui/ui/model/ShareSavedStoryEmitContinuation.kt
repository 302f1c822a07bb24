/*
 * Records a saved-story share event tagged with the view model's screenName.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.stories.events.StoryEvents

internal suspend fun StoriesViewModel.logSavedStoryShared(packageName: String?, index: Int): Unit {
  StoryEvents.logSavedStoryShared(screenName, packageName, index)
}
