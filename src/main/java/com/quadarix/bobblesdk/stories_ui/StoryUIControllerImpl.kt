/*
 * Hands out a new StoryUIBuilderImpl bound to the given context on each newBuilder call.
 */
package com.quadarix.bobblesdk.stories_ui

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController

object StoryUIControllerImpl : StoryUIController() {
    override fun newBuilder(context: Context): Builder {
        return StoryUIBuilderImpl(context)
    }
}
