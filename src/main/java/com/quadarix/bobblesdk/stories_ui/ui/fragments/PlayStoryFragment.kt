/*
 * Plays a sequence of stories in a StoryPlayerView, driven by state held in a view model shared
 * with the host activity. When the view is created, it takes the rendering context from
 * BobbleStoriesActivity and wires the player listener. It then runs four collectors in parallel
 * while the view is resumed: story state, stories to pre-cache, progress, and share intents.
 * Player events go back to the view model, which handles navigation, sharing, status and closing.
 * Click, download and share events also go to the SDK's deep-link interface or to the rendering
 * context's export.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.stories.data.exception.StoryOfTheDayError
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.databinding.PlayStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.model.ElviZoUiModel
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.launch

internal class PlayStoryFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment and any sibling fragment in BobbleStoriesActivity
     * see the same instance, and it outlives recreation of this fragment.
     */
    private val viewModel: StoriesViewModel by activityViewModels()
    private lateinit var binding: PlayStoryBinding
    /**
     * Assigned in every onCreateView from the host activity; pre-caching, loading and exporting
     * all go through it, so nothing may use it before the view is created.
     */
    private lateinit var renderingContext: ContentRenderingContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlayStoryBinding.inflate(inflater, container, false)
        // The unchecked cast means this fragment can only be hosted by BobbleStoriesActivity; any
        // other host throws ClassCastException here.
        val activity = activity as BobbleStoriesActivity
        renderingContext = activity.contentRenderingContext
        // Listeners are attached before the collectors start, so player callbacks for the first
        // loaded story already reach the view model.
        setupViewListeners()
        viewLifecycleOwner.lifecycleScope.launch {
            // Each child launch is a separate collector, so one slow flow does not block the
            // others; all four are cancelled when the view leaves RESUMED and start again from
            // scratch on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    listenToCurrentStory()
                }
                launch {
                    listenToCacheStory()
                }
                launch {
                    listenToProgress()
                }
                launch {
                    listenToShareIntent()
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // binding is lateinit, so reaching it before onCreateView has run would throw
        // UninitializedPropertyAccessException; runCatching swallows that and any failure from
        // pauseStory.
        runCatching {
            binding.playerView.pauseStory()
        }
    }

    private suspend fun listenToCacheStory() {
        viewModel.bobbleStoryFlow.collect {
            // Each emitted story is handed to the rendering context for pre-caching, independently
            // of which story is currently shown.
            renderingContext.preCacheContent(it)
        }
    }

    private suspend fun listenToCurrentStory() {
        viewModel.storyState.collect {
            // ValueState plays the story, ErrorState shows the retry view, EmptyState shows the
            // loader, and SuccessState leaves the story screen.
            when (it) {
                is DataState.ValueState -> {
                    showStory(it.data)
                }

                is DataState.ErrorState -> {
                    showError(it.error)
                }

                is DataState.EmptyState -> {
                    showLoader()
                }

                is DataState.SuccessState -> {
                    popIfOnStoryDestination()
                }

                else -> TODO("Unknown case exception expected to debug")
            }
        }
    }

    private fun popIfOnStoryDestination() {
        // The destination is checked first because navigating an action from a destination that
        // does not define it throws IllegalArgumentException, for example when the state is
        // collected again after the fragment has already left.
        val currentDest = findNavController().currentDestination?.id
        if (currentDest == StoriesIdRes.storyDestination) {
            findNavController().navigate(StoriesIdRes.storyExitAction)
        }
    }

    private suspend fun listenToProgress() {
        viewModel.storyStatus.collect {
            // The segment count is set before the progress so that setProgress(currentStory,
            // progress) works against the current number of segments.
            binding.progressView.setStoriesCount(it.noOfStories)
            binding.progressView.setProgress(it.currentStory, it.progress)
        }
    }

    private suspend fun listenToShareIntent() {
        viewModel.shareIntent.collect {
            try {
                // Failures such as a missing handler app are only logged, so the collector stays
                // alive for later share intents.
                startActivity(it)
            } catch (e: Exception) {
                BLog.d("ShareStoryFragment", e.localizedMessage)
            }
        }
    }

    /**
     * Retry hides the error view and reloads; the new result comes back through
     * listenToCurrentStory. Close ends the whole activity, not just this fragment.
     */
    private fun showError(e: Throwable) {
        binding.loader.visibility = View.GONE
        binding.errorView.apply {
            visibility = View.VISIBLE
            setRetryClickListener {
                visibility = View.GONE
                viewModel.loadStories()
            }
            setOnCloseListener {
                activity?.finish()
            }
        }

        // The cause is wrapped in StoryOfTheDayError before it is reported, so these failures are
        // logged under one exception type.
        BobbleCoreSDK.appController.logException("StoryOfTheDayError", StoryOfTheDayError(e))
    }

    private fun showStory(story: Story) = with(binding) {
        // Loading runs in its own coroutine on the fragment's lifecycleScope, so the state
        // collector does not wait on it.
        lifecycleScope.launch {
            loader.visibility = View.GONE
            playerView.loadStory(story, renderingContext)
        }
    }

    private fun showLoader() {
        binding.loader.visibility = View.VISIBLE
    }

    private fun setupViewListeners() {
        binding.playerView.playerListener = object : StoryPlayerView.PlayerListener() {
            override fun onProgress(progress: Int) {
                viewModel.updateStoryStatus(progress)
            }

            override fun onPrevious() {
                viewModel.showPreviousStory()
            }

            override fun onStoryEnded(storyManuallyScrolled: Boolean) {
                viewModel.showNextStory(storyManuallyScrolled)
            }

            override fun onButtonClick(story: Story, type: String, link: String?, additionalInfo2: String?) {
                // A null link is ignored. A deep link opens only if the SDK returns a prefetch
                // interface and the fragment still has a context when the coroutine runs.
                if (link != null) {
                    lifecycleScope.launch {
                        val deeplinkInterface = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
                        if (deeplinkInterface != null) {
                            val context = context ?: return@launch
                            deeplinkInterface.openDeepLink(
                                context,
                                link,
                                "",
                                DeepLinkHandleSource(
                                    DeepLinkHandleSourceType.STORY,
                                    DeepLinkSourcePlacement.STORY_OF_THE_DAY
                                )
                            )
                        }
                    }
                }
            }

            override fun onClose() {
                viewModel.close()
                activity?.finish()
            }

            override fun onViewed(story: Story) {
                viewModel.getSmartSuggestionsStoryInterface()?.onStoryViewed((story as? Story.ElviZo)?.bobbleStory?.velviTecStoryResponsePayload)
            }

            override fun onAdShare(storySharePayload: ElviZoUiModel) {
                viewModel.setStorySharePayload(storySharePayload)
                viewModel.getSmartSuggestionsStoryInterface()?.elviZoShareButtonClicked((storySharePayload.story as? Story.ElviZo)?.bobbleStory?.velviTecStoryResponsePayload)
                // Without a target package name, the story goes to the generic shareStory path.
                // With one, the story is first exported, and the result is passed with that
                // package to shareStoryOutput.
                if (storySharePayload.story.sharePackageName.isNullOrEmpty()) {
                    viewModel.shareStory(storySharePayload.story, false, true)
                } else {
                    lifecycleScope.launch {
                        // getOrNull turns a failed export into null, which is passed on instead of
                        // throwing.
                        val export = renderingContext.export(storySharePayload.story.bobbleStory).getOrNull()
                        viewModel.shareStoryOutput(
                            storySharePayload.story.sharePackageName,
                            export,
                            storySharePayload.story
                        )
                    }
                }
            }

            override fun onAdClicked(elviZoClickPayload: ElviZoClickPayload) {
                viewModel.getSmartSuggestionsStoryInterface()?.elviZoClick(elviZoClickPayload)
            }

            override fun onShare(story: Story) {
                viewModel.shareStory(story)
            }

            override fun onDownload(story: Story) {
                lifecycleScope.launch {
                    // Only ContentStory items can be downloaded; the exported result, or null on
                    // failure, is passed to openDeepLink.
                    if (story is Story.ContentStory) {
                        renderingContext.export(story.bobbleStory).getOrNull().apply {
                            viewModel.openDeepLink(this)
                        }
                    }
                }
            }

            override fun onLoadMore() {
                // Returns if the fragment is detached. Otherwise it builds a VERTICAL_STORIES
                // intent with the view model's screen name and -1, binds it explicitly to
                // BobbleStoriesActivity, finishes the current activity and starts the new one.
                val activity = activity ?: return
                activity.apply {
                    val storiesIntent = StoriesViewModel.createIntent(
                        StoryUIController.Source.VERTICAL_STORIES,
                        false,
                        viewModel.screenName,
                        -1
                    )
                    storiesIntent.setClass(activity, BobbleStoriesActivity::class.java)
                    finish()
                    startActivity(storiesIntent)
                }
            }
        }
    }
}
