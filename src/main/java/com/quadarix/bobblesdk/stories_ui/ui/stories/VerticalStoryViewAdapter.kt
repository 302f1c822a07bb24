/*
 * Shows vertical stories in a binding that holds a static preview view, a playable content view
 * and a bottom bar. onCreateView inflates the binding and routes taps. setStaticContent fills the
 * preview and CTA buttons and wires the bottom-bar callbacks. play starts playback and hides the
 * preview once playback reports state 1, while pause, resume and onDestroyView forward to the
 * content view. Listeners are read only when an event fires, so setting them after binding still
 * takes effect.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalElviZoBinding
import com.quadarix.bobblesdk.stories_ui.ui.activity.formatCount
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

internal class VerticalStoryViewAdapter : StoryAdapter() {

    private var playerCallback: StoryPlayerView.PlayerListener? = null
    private var moreOptionsListener: ((view: View, story: Story) -> Unit)? = null
    private var clickListener: (() -> Unit)? = null

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun setMoreOptionsClick(listener: ((view: View, story: Story) -> Unit)?) {
        moreOptionsListener = listener
    }

    fun getMoreOptionsClick() = moreOptionsListener

    /**
     * Holds the pending single-tap job and stays active during the 500 ms delay, which is how
     * handleClick tells a second tap from a first one.
     */
    private var playJob: Job? = null

    // A second tap within 500 ms counts as a double tap; otherwise the single tap is delivered after the delay.
    private fun handleClick(view: View) {
        if (playJob?.isActive == true) {
            playJob?.cancel()
            // Cancelling first means a double tap never also triggers onAttach for the earlier
            // tap.
            clickListener?.invoke()
        } else {
            // playerCallback is read when the delay ends, not at tap time, so a callback swapped
            // during the delay is the one that gets onAttach.
            playJob = GlobalScope.launch {
                delay(500)
                playerCallback?.onAttach()
            }
        }
    }

    override val identifier get() = "vertical-story"

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val bind = VerticalElviZoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Only taps on the content view take part in single and double tap handling; the bottom
        // bar has its own callbacks.
        bind.bobbleContentView.setOnClickListener {
            handleClick(it)
        }
        return bind
    }

    override fun setStaticContent(viewBinding: ViewBinding, story: Story) {
        if (story !is Story.VerticalStory) {
            throw IllegalStateException("Only VerticalContentStory allowed")
        }

        if (viewBinding !is VerticalElviZoBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        val bStory = story.bobbleStory
        if (bStory is CtaStory) {
            val items = bStory.ctaDetails?.items
            // CTA buttons are set only for a non-empty item list; a null noOfShares shows "0", and
            // otherwise the value goes through formatCount.
            if (items.isNullOrEmpty().not()) {
                viewBinding.bottomBarView.setCtaButtons(
                    items,
                    bStory.noOfShares?.let { it.formatCount() } ?: "0"
                )
            }
        }
        // Each lambda captures the story bound here, so clicks report that story even if the
        // listeners change later.
        viewBinding.bottomBarView.playerListener = { buttonActionType, title, content ->
            playerCallback?.onButtonClick(story, buttonActionType, title, content)
        }
        viewBinding.bottomBarView.moreOptionsClick = {
            getMoreOptionsClick()?.invoke(it, story)
        }
        // With no renderingContext, neither view gets a context and the preview content is never
        // set.
        renderingContext?.let {
            viewBinding.bobbleContentView.contentRenderingContext = it
            viewBinding.storyView.contentRenderingContext = it
            viewBinding.storyView.setContent(story.bobbleStory, story.contentMetadata)
        }

    }

    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int> {
        if (story !is Story.VerticalStory) {
            throw IllegalStateException("Only VerticalContentStory allowed")
        }

        if (viewBinding !is VerticalElviZoBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        // The preview is shown again before each play, so a reused binding whose preview was
        // hidden starts out with it visible.
        viewBinding.storyView.visibility = View.VISIBLE
        renderingContext?.let {
            viewBinding.bobbleContentView.contentRenderingContext = it
            // collect suspends play until the flow from setPlayableContent completes; play then
            // returns an empty flow, so callers get no values from it.
            viewBinding.bobbleContentView.setPlayableContent(
                story.bobbleStory,
                story.contentMetadata
            ).collect {
                // Hide the static preview once playback reports state 1
                if (it == 1) {
                    viewBinding.storyView.visibility = View.GONE
                }
            }
        }
        return emptyFlow()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalElviZoBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        viewBinding.bobbleContentView.pause()

    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalElviZoBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        viewBinding.bobbleContentView.play()
    }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalElviZoBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        viewBinding.bobbleContentView.onViewRecycled()
    }

    /**
     * This callback receives onAttach after single taps and the bottom bar's button clicks.
     */
    fun setPlayerCallback(storyCallback: StoryPlayerView.PlayerListener?) {
       this.playerCallback = storyCallback
    }

    fun getPlayerCallback(): StoryPlayerView.PlayerListener? {
        return playerCallback
    }
}
