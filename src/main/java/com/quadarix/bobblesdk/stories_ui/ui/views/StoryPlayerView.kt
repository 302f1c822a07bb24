/*
 * Shows one story at a time inside a ConstraintLayout: it picks a StoryAdapter for the story's
 * subtype, lets that adapter inflate a view binding that becomes the only child, and collects the
 * adapter's progress flow to drive playback. Adapter callbacks for close, share, download, ad
 * clicks and views are forwarded to a host-supplied PlayerListener. loadStory keeps the current
 * binding when the new adapter reports the same identifier; otherwise the previous adapter
 * destroys its view and the new one inflates a replacement. Vertical stories take a separate path,
 * where loadVerticalStory must run before playVerticalStory so that a binding exists.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload
import com.quadarix.bobblesdk.core.utils.setClickListenerWithPosition
import com.quadarix.bobblesdk.stories.story_ads.ElviZoType
import com.quadarix.bobblesdk.stories_ui.ui.model.ElviZoUiModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.ContentStoryAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.GridStoryAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.DalnoTroAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.VerticalStoryViewAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class StoryPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    var playerListener: PlayerListener? = null
    var onMoreOptionsClick: ((View,Story) -> Unit)? = null
    internal var adapter: StoryAdapter? = null
    private var oldAdapter: StoryAdapter? = null
    private var activeAdapterIdentifier: String? = null
    /**
     * Set by a long press, so that the next tap resumes playback instead of navigating.
     */
    private var isPausingStory = false
    private var activeView: ViewBinding? = null
    /**
     * Only one playback job exists at a time; playStory cancels it before launching the next.
     */
    private var activePlayJob: Job? = null
    private var activeStory: Story? = null
    /**
     * Runs on the main thread and is cancelled in onDetachedFromWindow, which also stops any
     * running playback job.
     */
    private val scope = MainScope()

    /**
     * Most callbacks are open no-ops, so a host overrides only what it needs; onViewed,
     * onAdClicked and onAdShare must be implemented.
     */
    abstract class PlayerListener {
        open fun onProgress(progress: Int) {

        }

        open fun onStoryEnded(moveToNext: Boolean) {

        }

        open fun onClose() {

        }

        open fun onPrevious() {

        }

        open fun onDownload(story: Story) {

        }

        open fun onShare(story: Story) {

        }

        open fun onLoadMore() {

        }

        open fun onError(message: String?) {

        }

        open fun onFeedback(feedback: String) {

        }

        open fun onAttach(){

        }
        open fun onButtonClick(
            story: Story,
            type: String,
            additionalInfo1: String? = null,
            additionalInfo2: String? = null
        ){

        }
        abstract fun onViewed(story: Story)
        abstract fun onAdClicked(payload: ElviZoClickPayload)
        abstract fun onAdShare(model: ElviZoUiModel)
    }

    /**
     * Resets progress to 0, resolves an adapter with the SOTD placement, wires its callbacks,
     * swaps the view if needed and then starts playback.
     */
    suspend fun loadStory(story: Story, contentRenderingContext: ContentRenderingContext?) {
        playerListener?.onProgress(0)
        oldAdapter = adapter
        adapter = resolveStoryAdapter(story, ElviZoType.SOTD)?.apply {
            renderingContext = contentRenderingContext
            this.onClose = {
                playerListener?.onClose()
            }
            this.onShare = {
                playerListener?.onShare(it)
            }
            this.onDownload = {
                playerListener?.onDownload(it)
            }
            // A retry replays the same story on whatever binding is active at that time.
            this.retryLoading = {
                playStory(story)
            }
        }
        (adapter as? GridStoryAdapter)?.onViewMore = {
            playerListener?.onLoadMore()
        }
        (adapter as? ContentStoryAdapter)?.setPlayerListener(playerListener)
        (adapter as? DalnoTroAdapter)?.apply {
            onShare = {
                if (it is Story.ElviZo) this@StoryPlayerView.playerListener?.onAdShare(ElviZoUiModel(it))
            }
            onClicked = {
                this@StoryPlayerView.playerListener?.onAdClicked(it)
            }
            onViewed = {
                this@StoryPlayerView.playerListener?.onViewed(it)
            }
        }
        // When the new adapter's identifier equals the one whose view is attached, the existing
        // binding is reused, and only the static content and playback are redone.
        if (activeAdapterIdentifier != adapter?.identifier) {
            // The previous adapter created this binding, so it is the one asked to tear it down,
            // with the story it was showing.
            activeView?.let { oldAdapter?.onDestroyView(it,activeStory) }
            activeView = adapter?.onCreateView(this)
            activeView?.let {
                // Views are replaced only when a binding was actually created.
                removeAllViews()
                addView(it.root)
            }
            activeAdapterIdentifier = adapter?.identifier
        }
        // Stored before playback starts so that pause and resume act on this story.
        activeStory = story
        playStory(story)
    }

    /**
     * Unlike loadStory, this resets no progress and checks no identifier: it always inflates a new
     * binding and fills its static content, but it does not play.
     */
    suspend fun loadVerticalStory(story: Story,contentRenderingContext: ContentRenderingContext?){
        adapter =  resolveStoryAdapter(story, ElviZoType.VERTICAL_STORY)?.apply {
            renderingContext = contentRenderingContext
            this.onShare = {
                playerListener?.onShare(it)
            }
            this.onDownload = {
                playerListener?.onDownload(it)
            }
        }
        (adapter as? VerticalStoryViewAdapter)?.let {
            it.setPlayerCallback(playerListener)
            it.setMoreOptionsClick { view: View, story: Story ->
                onMoreOptionsClick?.invoke(view,story)
            }
            it.setClickListener {
                playerListener?.onButtonClick(story = story, type = "downloadStory")
            }
        }
        (adapter as? DalnoTroAdapter)?.let {
            it.playerListener = playerListener
            it.moreOptionsListener = { view,story ->
                onMoreOptionsClick?.invoke(view,story)
            }
            it.onCloseListener = {
                playerListener?.onButtonClick(story = story, type = "downloadStory")
            }
            it.onShare = {
                if (it is Story.ElviZo) playerListener?.onAdShare(ElviZoUiModel(it))
            }
            // Routed through the adapter's own playerListener, which is set to this view's
            // listener a few lines above.
            it.onClicked = { payload ->
                it.playerListener?.onAdClicked(payload)
            }
            it.onViewed = {
                playerListener?.onViewed(it)
            }
        }
        activeView = adapter?.onCreateView(this)
        activeView?.let {
            removeAllViews()
            addView(it.root)
        }
        activeView?.let {
            adapter?.setStaticContent(viewBinding = it,story = story)
        }
    }

    /**
     * Suspends the caller until the adapter's flow completes; only the first-shown event (progress
     * 1) is acted on, with no progress or end reported.
     */
    suspend fun playVerticalStory(story: Story,contentRenderingContext: ContentRenderingContext?){
        activeView?.let { binding ->
            adapter?.play(binding,story)?.collect{
                // progress 1 means the story has just started being shown
                if (it == 1) {
                    adapter?.onViewed?.invoke(story)
                }
            }
        }
    }

    init {
        setupClickListener()
    }

    /**
     * storyPlacement matters only for ElviZo; unknown story types give null, leaving no adapter.
     */
    private fun resolveStoryAdapter(
        story: Story,
        storyPlacement: ElviZoType = ElviZoType.SOTD
    ): StoryAdapter? {
        // The add-on adapter comes from the SDK config factory and is null if any link in that
        // chain is unset.
        return when (story) {
            is Story.ContentStory -> ContentStoryAdapter()
            is Story.SummaryStory -> GridStoryAdapter()
            is Story.AddOnStory -> ContentCoreSDK.contentCoreConfig?.storyConfig?.adsAdapterFactory?.newAdapter()
            is Story.VerticalStory -> VerticalStoryViewAdapter()
            is Story.ElviZo -> DalnoTroAdapter(storyPlacement)
            else -> null
        }
    }

    /**
     * Does not set isPausingStory, so a pause made through this method is not undone by the next
     * tap.
     */
    fun pauseStory() {
        activeView?.let { adapter?.pause(it,activeStory) }
    }


    private fun resumeStory() {
        // The adapter that created and played the active view is kept, with its callbacks.
        activeView?.let { adapter?.resume(it,activeStory) }
    }

    private fun setupClickListener() {
        // A tap on the left 30% goes back, a tap on the right 30% moves to the next story
        setClickListenerWithPosition { x, _ ->
            val clickedPosition = x.toFloat() / width.toFloat()
            // While paused, a tap anywhere only resumes playback.
            if (isPausingStory) {
                resumeStory()
                isPausingStory = false
            } else if (clickedPosition < 0.3) {
                playerListener?.onPrevious()
            } else if (clickedPosition > 0.7 && clickedPosition < 1) {
                playerListener?.onStoryEnded(true)
            }
        }

        // Returning true consumes the long press so that no click follows it.
        setOnLongClickListener {
            pauseStory()
            isPausingStory = true
            true
        }
    }

    /**
     * Passes null as the story, unlike the teardown in loadStory.
     */
    fun recycleVerticalStory(){
        activeView?.let { story ->
            adapter?.onDestroyView(story, null)
        }
    }

    /**
     * Does nothing until a binding exists; static content is set inside the job, right before the
     * progress flow is collected.
     */
    private fun playStory(story: Story) {
        activeView?.let { item ->
            activePlayJob?.cancel()
            activePlayJob = scope.launch {
                adapter?.setStaticContent(item, story)
                adapter?.play(item, story)?.collect {
                    playerListener?.onProgress(it)
                    if (it == 1) {
                        adapter?.onViewed?.invoke(story)
                    }
                    // A natural end reports false, while a right-side tap reports true.
                    if (it == 100) {
                        playerListener?.onStoryEnded(false)
                    }
                }
            }
        }
    }

    /**
     * Pauses or resumes without passing the active story and leaves isPausingStory unchanged.
     */
    fun togglePlayback(paused: Boolean) {

        // The adapter that owns activeView is reused.
        val adapterPlay = adapter

        activeView?.let { item ->
            when (paused) {
                true -> adapterPlay?.pause(item)
                false -> adapterPlay?.resume(item)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

}
