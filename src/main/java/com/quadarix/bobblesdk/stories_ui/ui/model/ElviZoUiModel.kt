package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story

/**
 * A story ad the user chose to share, handed from the story player to the share flow.
 */
class ElviZoUiModel(val story: Story.ElviZo) {
    fun elviZo(): Story.ElviZo = story
}
