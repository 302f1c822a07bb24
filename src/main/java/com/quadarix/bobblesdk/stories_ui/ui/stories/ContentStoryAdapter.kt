/*
 * Drives a StoryPlayerView for content stories. onCreateView inflates the binding and wires the
 * close tap, and play sets CTA details, the share count and playable content. pause, resume and
 * onDestroyView forward to the player view. playerListener is stored here and reached only through
 * the CTA deeplink callback.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories_ui.databinding.SotdElviZoBinding
import com.quadarix.bobblesdk.stories_ui.ui.activity.formatCount
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.flow.Flow

/**
 * Renders Story.ContentStory into SotdElviZoBinding; any other story or binding type makes the
 * callbacks throw IllegalStateException.
 */
internal class ContentStoryAdapter : StoryAdapter() {
    override val identifier
        get() = "content"

    /**
     * Stays null until setPlayerListener is called; while it is null, the safe call drops deeplink
     * errors.
     */
    private var playerListener: StoryPlayerView.PlayerListener? = null

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val view = SotdElviZoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Close taps on the player view invoke the base adapter's onClose handler.
        view.storyView.crossTapListener = onClose
        return view
    }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is SotdElviZoBinding) {
            error("Only StoryContentBinding allowed")
        }
        viewBinding.storyView.onViewDestroy()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is SotdElviZoBinding) {
            error("Only StoryContentBinding allowed")
        }
        viewBinding.storyView.pause()
    }

    /**
     * The story type is checked before the binding type, so a wrong story throws first even if the
     * binding is also wrong. Returns the player view's Flow, or null when renderingContext is
     * null, in which case no playable content is set.
     */
    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>? {
        if (story !is Story.ContentStory) {
            error("Only ContentStory allowed")
        }
        if (viewBinding !is SotdElviZoBinding) {
            error("Only StoryContentBinding allowed")
        }
        when (story.bobbleStory) {
            is CtaStory -> {
                // CTA details are attached only when the item list exists and is non-empty; a null
                // ctaDetails or empty items leaves storyDetails and the deeplink listener
                // unchanged.
                if ((story.bobbleStory as CtaStory).ctaDetails?.items.isNullOrEmpty().not()) {
                    viewBinding.storyView.storyDetails = story
                    // Deeplink failures go to whichever playerListener is set when the callback
                    // fires, not when play ran.
                    viewBinding.storyView.deeplinkListener = { s ->
                        playerListener?.onError(s)
                    }
                }
            }
        }
        when (story.bobbleStory) {
            is CtaStory -> {
                if ((story.bobbleStory as CtaStory).ctaDetails?.items.isNullOrEmpty().not()) {
                    viewBinding.storyView.storyDetails = story
                }
            }
        }
        // A null noOfShares shows as "0 Shares"; otherwise formatCount produces the displayed
        // number.
        val shareCount = story.bobbleStory.noOfShares?.formatCount() ?: "0"
        viewBinding.storyView.setShareCount("$shareCount Shares")
        return renderingContext?.let { viewBinding.storyView.setPlayableContent(story.bobbleStory,
            it, story.contentMetadata) }
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is SotdElviZoBinding) {
            error("Only StoryContentBinding allowed")
        }
        viewBinding.storyView.resume()
    }

    fun getPlayerListener(): StoryPlayerView.PlayerListener? = playerListener

    fun setPlayerListener(listener: StoryPlayerView.PlayerListener?) {
        playerListener = listener
    }
}
