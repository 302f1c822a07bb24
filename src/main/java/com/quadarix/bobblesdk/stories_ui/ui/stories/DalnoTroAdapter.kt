/*
 * Adapts Story.ElviZo items to one of two layouts, picked by the ElviZoType given at construction.
 * SOTD inflates SotdElviZoBinding and drives its storyView. VERTICAL_STORY inflates
 * VerticalElviZoBinding and drives bobbleContentView, with a storyView cover on top. onCreateView
 * builds the binding, setStaticContent wires the vertical bottom bar and static story, and play
 * starts playback; pause, resume and onDestroyView forward to the matching view and throw if the
 * binding does not match the placement. This adapter is handed to the CTA views as their click
 * listener, so CTA taps come back through onCtaClicked.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.story_ads.ElviZoType
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoAction
import com.quadarix.bobblesdk.stories_ui.databinding.SotdElviZoBinding
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalElviZoBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.ElviZoClickListener
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import java.util.UUID

internal class DalnoTroAdapter(
    private val storyPlacement: ElviZoType
) : StoryAdapter(), ElviZoClickListener {

    /**
     * Exhaustive over ElviZoType, so adding a placement forces this check to be updated.
     */
    private fun isMatchingBinding(viewBinding: ViewBinding) = when (storyPlacement) {
        ElviZoType.SOTD -> viewBinding is SotdElviZoBinding
        ElviZoType.VERTICAL_STORY -> viewBinding is VerticalElviZoBinding
    }

    override val identifier: String
        get() = "story_ads"

    var moreOptionsListener: ((View, Story) -> Unit)? = null

    /**
     * Receives onAttach after a single tap on the vertical content, button clicks from the
     * vertical bottom bar and deeplink errors from the SOTD story view.
     */
    var playerListener: StoryPlayerView.PlayerListener? = null

    /**
     * Invoked on a second tap within the delay in the vertical layout; the SOTD cross tap goes to
     * the base onClose instead.
     */
    var onCloseListener: (() -> Unit)? = null

    /**
     * Holds the delayed onAttach launch; while it is still active, the next tap counts as a second
     * tap.
     */
    private var pendingJob: Job? = null

    // A second tap within the delay cancels the pending attach and closes instead
    private fun onPlayClick(view: View) {
        // Example: a tap at 0 ms launches the job; a tap at 300 ms finds it active, so it cancels
        // it and onAttach never runs, then closes. A tap at 600 ms finds the job finished and
        // starts a new delay.
        if (pendingJob?.isActive == true) {
            pendingJob?.cancel()
            onCloseListener?.invoke()
        } else {
            pendingJob = BobbleCoreSDK.applicationScope.launch {
                delay(500)
                playerListener?.onAttach()
            }
        }
    }

    override fun setStaticContent(
        viewBinding: ViewBinding,
        story: Story
    ) {
        // Fails fast for any other story type. SOTD needs nothing here because its content is set
        // in play.
        if (story !is Story.ElviZo) error("Only Story Ad Allowed")
        when (storyPlacement) {
            ElviZoType.SOTD -> {}
            ElviZoType.VERTICAL_STORY -> {
                // Wiring is skipped silently if the binding is the other type. A story that is not
                // a CtaStory, or has null ctas, falls through the elvis and hides the buttons; an
                // empty list still goes to setCtaButtons.
                if (viewBinding is VerticalElviZoBinding) {
                    (story.bobbleStory as? CtaStory)?.ctas?.let {
                        viewBinding.bottomBarView.setCtaButtons(it, storyPlacement, this, story)
                    } ?: viewBinding.bottomBarView.hideBottomButtons()
                    viewBinding.bottomBarView.moreOptionsClick = {
                        moreOptionsListener?.invoke(it, story)
                    }
                    viewBinding.bottomBarView.playerListener = { action, label, value ->
                        playerListener?.onButtonClick(story, action, label, value)
                    }
                    // Without a renderingContext, neither content view gets a context and the
                    // static story is never set.
                    renderingContext?.let {
                        viewBinding.bobbleContentView.contentRenderingContext = it
                        viewBinding.storyView.contentRenderingContext = it
                        viewBinding.storyView.setContent(story.bobbleStory, story.contentMetadata)
                    }
                }
            }
        }
    }

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        return when (storyPlacement) {
            ElviZoType.SOTD -> {
                val binding = SotdElviZoBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                binding.storyView.updateDebuggableTextView()
                // SOTD sends CTA taps to onCtaClicked and its cross tap straight to onClose, with
                // no double-tap handling.
                binding.storyView.dalnoTroCTAClick = this
                binding.storyView.crossTapListener = onClose
                binding
            }

            ElviZoType.VERTICAL_STORY -> {
                val binding = VerticalElviZoBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // Debug label is shown only on QA builds
                if ("release".contentEquals("qa")) {
                    binding.debugLabel.text = "STORY_AD"
                    binding.debugLabel.isVisible = true
                }
                // Taps on the vertical content go through the double-tap logic in onPlayClick.
                binding.bobbleContentView.setOnClickListener(::onPlayClick)
                binding
            }
        }
    }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        // Destroy maps to onViewDestroy for SOTD but to onViewRecycled for the vertical content
        // view.
        if (isMatchingBinding(viewBinding).not()) error("Unexpected binding $viewBinding")
        (viewBinding as? SotdElviZoBinding)?.storyView?.onViewDestroy()
        (viewBinding as? VerticalElviZoBinding)?.bobbleContentView?.onViewRecycled()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (isMatchingBinding(viewBinding).not()) error("Wrong Layout Binding to render DalnoTro $viewBinding")

        (viewBinding as? SotdElviZoBinding)?.storyView?.pause()
        (viewBinding as? VerticalElviZoBinding)?.bobbleContentView?.pause()
    }

    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>? {
        if (story !is Story.ElviZo) error("Only Story Ad Allowed")
        if (isMatchingBinding(viewBinding).not()) error("Wrong Layout Binding to render DalnoTro $viewBinding")

        when (storyPlacement) {
            ElviZoType.SOTD -> {
                (viewBinding as? SotdElviZoBinding)?.let {
                    // Story details and the deeplink error hook are set only when the story has at
                    // least one CTA; otherwise the bottom bar is hidden.
                    if ((story.bobbleStory as? CtaStory)?.ctas.isNullOrEmpty().not()) {
                        it.storyView.storyDetails = story
                        it.storyView.deeplinkListener = { e -> playerListener?.onError(e) }
                    } else {
                        it.storyView.hideBottomBar()
                    }
                    // Returns the SOTD view's playable flow, or null when no renderingContext is
                    // set.
                    return renderingContext?.let { renderingContext ->
                        it.storyView.setPlayableContent(
                            story.bobbleStory,
                            renderingContext,
                            story.contentMetadata
                        )
                    }
                }
            }

            ElviZoType.VERTICAL_STORY -> {
                (viewBinding as? VerticalElviZoBinding)?.let {
                    // The cover storyView stays visible until playback reports its first second.
                    it.storyView.isVisible = true
                    renderingContext?.let { renderingContext ->
                        it.bobbleContentView.contentRenderingContext = renderingContext
                        val playableFlow = it.bobbleContentView.setPlayableContent(
                            story.bobbleStory,
                            story.contentMetadata
                        )
                        // collectLatest suspends play until the flow completes, so this layout
                        // returns only after playback ends. Each time 1 is emitted, the cover is
                        // hidden and onViewed fires.
                        playableFlow.collectLatest { playedSeconds ->
                            if (playedSeconds == 1) {
                                it.storyView.isVisible = false
                                onViewed?.invoke(story)
                            }
                        }
                    }

                    // Also returned when renderingContext is null, in which case no playback is
                    // started.
                    return emptyFlow()
                }
            }
        }

        // Reached only if the safe cast fails, which the isMatchingBinding check above already
        // rules out.
        error("No binding resolved")
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        // Resume maps to resume for SOTD but to play for the vertical content view.
        if (isMatchingBinding(viewBinding).not()) error("Wrong Layout Binding to render DalnoTro $viewBinding")

        (viewBinding as? SotdElviZoBinding)?.storyView?.resume()
        (viewBinding as? VerticalElviZoBinding)?.bobbleContentView?.play()
    }

    override fun onCtaClicked(cta: Cta, story: Story) {
        when (cta.ctaType) {
            ElviZoAction.SHARE -> {
                onShare?.invoke(story)
            }

            ElviZoAction.CLICK -> {
                // A story that is not ElviZo yields a null payload, so both URLs stay null unless
                // the CTA supplies them.
                val payload = (story as? Story.ElviZo)?.bobbleStory?.velviTecStoryResponsePayload
                // A non-empty CTA deeplink or clickUrl wins over the payload's value. Every click
                // gets a fresh random clickId.
                onClicked?.invoke(
                    ElviZoClickPayload(
                        deepLinkUrl = if (cta.deeplink.isNullOrEmpty()) payload?.deepLink else cta.deeplink,
                        clickUrl = if (cta.clickUrl.isNullOrEmpty()) payload?.clickUrl else cta.clickUrl,
                        clickId = UUID.randomUUID().toString(),
                        velviTecStoryResponsePayload = payload,
                    )
                )
            }

            else -> {}
        }
    }

}
