/*
 * Tags a value as either a story preview or full story content; both expose it through the
 * inherited ValueState data field.
 */
package com.quadarix.bobblesdk.stories_ui.domain.enums

internal sealed class ContentState<T>(data: T) : DataState.ValueState<T>(data) {
    class StoryPreview<T>(private val storyData: T) : ContentState<T>(storyData)
    class StoryContent<T>(private val storyData: T) : ContentState<T>(storyData)
}
