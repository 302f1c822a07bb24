/*
 * Exposes the story UI module as a singleton: initialise stores the application context, and the
 * controller getters return the UI and data controller objects.
 */
package com.quadarix.bobblesdk.stories_ui.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIModule
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.stories_ui.StoryDataControllerImpl
import com.quadarix.bobblesdk.stories_ui.StoryUIControllerImpl

@Keep
object BobbleStoryUiSDK : BobbleModule(), StoryUIModule {

    /**
     * Application context.
     */
    lateinit var applicationContext: Context


    /**
     * Must run before anything reads applicationContext, because reading a lateinit property
     * before it is assigned throws UninitializedPropertyAccessException. The config argument is
     * not used.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
    }

    /**
     * Returns the controller object itself, so every call yields the same instance.
     */
    override fun getStoryUiController(): StoryUIControllerImpl {
        return StoryUIControllerImpl
    }

    override fun getStoryDataController(): StoryDataControllerImpl {
        return StoryDataControllerImpl
    }

    public override fun getCodeName(): String {
        return "story-ui"
    }
}
