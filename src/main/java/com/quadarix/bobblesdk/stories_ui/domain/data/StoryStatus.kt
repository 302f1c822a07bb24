/*
 * Bundles a story count, the current story index and that story's progress value.
 */
package com.quadarix.bobblesdk.stories_ui.domain.data

internal data class StoryStatus(
    val noOfStories: Int,
    val currentStory: Int,
    val progress: Int
)
