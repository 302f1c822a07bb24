/*
 * Shows a vertically swiped pager of stories fed by the activity-scoped StoriesViewModel, and
 * turns player events into view model calls, navigation, export, sharing and deeplink openings.
 * onCreateView inflates the binding, takes the rendering context from the hosting activity,
 * registers the page callback and starts collectors that run only while the fragment is at least
 * STARTED. A StoryContent value builds the adapter when none exists, and other value states append
 * to it. The page callback logs views and requests more stories near the end. A player listener
 * toggles the music stream as a mute switch, using originalVolume as the level to restore.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.content.Context
import android.media.AudioManager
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
import androidx.viewpager2.widget.ViewPager2
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.exception.VerticalStoriesError
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.R.drawable as StoriesDrawableRes
import com.quadarix.bobblesdk.stories_ui.databinding.FragmentVerticalStoriesBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.ContentState
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.findNavController
import com.quadarix.bobblesdk.stories_ui.ui.activity.hasStoragePermissions
import com.quadarix.bobblesdk.stories_ui.ui.activity.parseDeeplinkId
import com.quadarix.bobblesdk.stories_ui.ui.activity.requestStoragePermissions
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.model.ElviZoUiModel
import com.quadarix.bobblesdk.stories_ui.ui.model.shareElviZo
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoryPagerAdapter
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class VerticalStoriesFragment : Fragment() {
    private val viewModel: StoriesViewModel by activityViewModels()
    private lateinit var binding: FragmentVerticalStoriesBinding
    /**
     * Null until the first StoryContent arrives, and reset to null when the view is destroyed or
     * before leaving for the share screen, so the next StoryContent emission builds a fresh
     * adapter.
     */
    private var adapter: StoryPagerAdapter? = null
    private lateinit var renderingContext: ContentRenderingContext
    /**
     * Pending swipe-hint coroutine, kept so that scrolling past the first page or destroying the
     * view can cancel it.
     */
    private var swipeHintJob: Job? = null
    /**
     * Last non-zero music stream level seen; 0 means no level is known yet.
     */
    private var originalVolume: Int = 0
    /**
     * Page saved before navigating to the share screen and reapplied when the adapter is rebuilt.
     */
    private var currentPosition = 0

    companion object {
        private val REQUEST_CODE = 1000
        /**
         * Passed as the request code when the head creator is started from the editStory action.
         */
        fun getRequestCode(): Int {
            return VerticalStoriesFragment.REQUEST_CODE
        }
    }

    /**
     * Finishes the activity when the nav host's child back stack is empty, otherwise navigates up.
     * If the host is missing, the count is null rather than 0, so the navigate-up path is taken.
     */
    private fun onBackClick(it: View) {
        val host =
            activity?.supportFragmentManager?.findFragmentById(StoriesIdRes.nav_container)
        val backStackCount = host?.childFragmentManager?.backStackEntryCount
        if (backStackCount == 0) {
            activity?.finish()
        } else {
            findNavController(StoriesIdRes.verticalStoriesFragment)?.navigateUp()
        }
    }

    /**
     * The hint is shown only while the stored count is below 2, and each showing bumps the count.
     * For example, a stored 1 shows it and saves 2, and a later call sees 2 and hides it. The hint
     * disappears after 5 seconds.
     */
    private suspend fun setSwipeAnimation() {
        val swipeAnimationViewCount = BobbleStoriesDataStore.getSwipeAnimationCount()
        if (swipeAnimationViewCount >= 2) {
            binding.swipeAnimationView.visibility = View.GONE
        } else {
            binding.swipeAnimationView.visibility = View.VISIBLE
            BobbleStoriesDataStore.setSwipeAnimationCount(swipeAnimationViewCount + 1)
            delay(5000)
            binding.swipeAnimationView.visibility = View.GONE
        }
    }

    /**
     * Does nothing once an adapter exists, so a repeated StoryContent value is ignored until the
     * adapter is cleared. The listener is set on the adapter before the adapter is attached to the
     * pager.
     */
    private fun initializeAdapter(list: List<Story>){
        if(adapter == null){
            binding.loader.visibility = View.GONE
            adapter =
                StoryPagerAdapter(this, renderingContext)
            setupViewListeners()
            binding.storiesViewPager.adapter = adapter
            binding.storiesViewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            arguments?.let {
                // -1 marks a missing key; a stored position of 0 still posts a restore.
                if (it.getInt("position", -1) != -1) {
                    // Both position jumps are posted, so they run after addStories below has
                    // filled the adapter. They run in posting order, so a non-zero currentPosition
                    // posted second wins over the argument position. For example, argument 3 and
                    // currentPosition 7 end on page 7.
                    binding.storiesViewPager.post {
                        restorePosition(it)
                    }
                }
            }
            if (currentPosition != 0) {
                binding.storiesViewPager.post {
                    scrollToCurrentPosition()
                }
            }
            adapter?.addStories(list)
        }
    }
    private fun restorePosition(args: Bundle) {
        // The 0 default is never used, because the caller has already checked that the key holds a
        // value other than -1.
        val position = args.getInt("position", 0)
        binding.storiesViewPager.setCurrentItem(position, false)
    }


    private fun scrollToCurrentPosition() {
        binding.storiesViewPager.setCurrentItem(currentPosition, false)
    }

    private suspend fun listenToHeadFlow() {
        viewModel.headCreation.collect {
            // Refreshes five items starting two before the current page, which is the current page
            // plus two on each side. For example, with current item 4, items 2 to 6 are refreshed.
            if (it) adapter?.notifyItemRangeChanged(binding.storiesViewPager.currentItem - 2, 5)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVerticalStoriesBinding.inflate(inflater, container, false)
        // The host must be a BobbleStoriesActivity, otherwise this cast throws a
        // ClassCastException.
        renderingContext = (activity as BobbleStoriesActivity).contentRenderingContext
        registerPageChangeCallback()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors are cancelled whenever the fragment drops below STARTED and relaunched
            // when it returns. Each restart re-runs the swipe-hint check, which the stored count
            // limits.
            this@VerticalStoriesFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { listenToStoryList() }
                launch { listenToShowToast() }
                launch { listenToShareIntent() }
                launch { listenToHeadFlow() }
                swipeHintJob = launch {
                    delay(2000)
                    setSwipeAnimation()
                }
            }
        }
        binding.backButton.setOnClickListener {
            onBackClick(it)
        }
        // Captured once per view as the level to restore on unmute; the earlier level is kept when
        // the stream is silent or no AudioManager is available.
        (activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(
            AudioManager.STREAM_MUSIC
        )
            ?.takeIf { it > 0 }
            ?.let { originalVolume = it }
        return binding.root
    }

    /**
     * Dropping the adapter lets the next view rebuild it through initializeAdapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        swipeHintJob?.cancel()
    }

    private fun registerPageChangeCallback() {
        binding.storiesViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.logStoryViewed(position)
                // Search results are not paginated
                if (viewModel.getSource() != StoryUIController.Source.SEARCH.ordinal) {
                    // Fires each time the second-to-last page is selected. For example, with 10
                    // items, selecting position 8 loads more.
                    if ((adapter?.itemCount ?: 0) - 2 == position) {
                        viewModel.loadNewStories()
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The hint stays while the first visible page is 0. Once a later page is reported,
                // the pending hint is cancelled and the hint is hidden at once.
                if (position != 0) {
                    swipeHintJob?.cancel()
                    binding.swipeAnimationView.visibility = View.GONE
                }
            }

        })
    }

    private fun setupViewListeners() {
        adapter?.setListener(object : StoryPlayerView.PlayerListener() {
            // The audio manager is looked up on each call. If none is available, volume is null,
            // so the mute branch runs: no level is stored or changed, but the mute icon still
            // flashes.
            override fun onAttach() {
                val audioManager =
                    activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
                // This acts as a mute toggle on the music stream. Volume 0 restores the last
                // non-zero level seen, or raises one step when none is known, and any other level
                // mutes. Flag 0 shows no system volume UI.
                if (volume == 0) {
                    if (originalVolume > 0) {
                        audioManager?.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            originalVolume,
                            0
                        )
                    } else {
                        audioManager?.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            0
                        )
                    }
                    // The icon coroutines use the fragment's lifecycleScope, not the view's.
                    lifecycleScope.launch {
                        onButtonClickUnmuteIcon()
                    }
                } else {
                    if (volume != null) originalVolume = volume
                    audioManager?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        0,
                        0
                    )

                    lifecycleScope.launch {
                        onButtonClickMuteIcon()
                    }
                }
            }

            // A deeplink takes priority over the type, and the action click is logged only when
            // actionButtonType is present.
            override fun onButtonClick(story: Story, type: String, deeplink: String?, actionButtonType: String?) {
                if (actionButtonType != null) {
                    viewModel.logStoryActionClicked(story, actionButtonType, parseDeeplinkId(deeplink))
                }
                if (deeplink != null) {
                    lifecycleScope.launch {
                        onDeeplinkOpen(deeplink)
                    }
                } else if (type == "downloadStory") {
                    // The story and rendering context are stored in the view model before the
                    // permission check, so they are set whether export runs now or the permission
                    // request is shown instead.
                    viewModel.setCurrentStory(story)
                    viewModel.setRenderingContext(renderingContext)
                    if (hasStoragePermissions(requireContext())) {
                        lifecycleScope.launch {
                            onStoryExport(story)
                        }
                    } else {
                        requestStoragePermissions(requireActivity())
                    }
                } else if (type == "editStory") {
                    activity?.let {
                        // Each step is null-safe, so nothing starts when no HeadModule is
                        // available. When the view model gives no screen name, app_story_screen is
                        // used.
                        BobbleCoreSDK.getModule(HeadModule::class.java)
                            ?.headCreator
                            ?.newBuilder(it)
                            ?.setScreenName(viewModel.getScreenName() ?: "app_story_screen")
                            ?.setInitialSource(BobbleHeadCreator.InitialSource.CAMERA)
                            ?.setKeyboardView(false)
                            ?.startActivityForResult(it, getRequestCode())
                    }
                }
            }

            override fun onAdClicked(elviZoClickPayload: ElviZoClickPayload) {
                viewModel.getSmartSuggestionsStoryInterface()?.elviZoClick(elviZoClickPayload)
            }

            // An empty or null share package sends the payload through the view model and opens
            // the share screen. A named package is exported and shared directly.
            override fun onAdShare(storySharePayload: ElviZoUiModel) {
                viewModel.setStorySharePayload(storySharePayload)
                if (storySharePayload.elviZo().sharePackageName.isNullOrEmpty()) {
                    viewModel.shareStory(storySharePayload.elviZo(), isVerticalStory = false, shouldShare = true)
                    viewModel.getSmartSuggestionsStoryInterface()?.elviZoShareButtonClicked((storySharePayload.elviZo() as? Story.ElviZo)?.bobbleStory?.velviTecStoryResponsePayload)
                    // The navigation runs only while this fragment is the current destination.
                    if (findNavController().currentDestination?.id == StoriesIdRes.verticalStoriesFragment) {
                        findNavController().navigate(StoriesIdRes.actionShareStory)
                    }
                    // The adapter is cleared and the current page saved, so when this view is
                    // shown again the pager is rebuilt and scrolled back to the same page.
                    adapter = null
                    currentPosition = binding.storiesViewPager.currentItem
                } else {
                    lifecycleScope.launch {
                        onShareElviZo(storySharePayload)
                    }
                }
            }

            override fun onViewed(story: Story) {
                // Stories that are not Story.ElviZo pass a null payload.
                viewModel.getSmartSuggestionsStoryInterface()?.onStoryViewed((story as? Story.ElviZo)?.bobbleStory?.velviTecStoryResponsePayload)
            }

            override fun onFeedback(feedback: String) {
                // The context is null when the fragment is detached.
                viewModel.submitfeedback(feedback, context)
            }

        })
    }

    private fun showLoading(){
        binding.loader.visibility = View.VISIBLE
    }

    private fun updateStoryList(list: List<Story>) {
        adapter?.addStories(list)
    }

    /**
     * EmptyState shows the loader, which initializeAdapter hides. Errors are only logged, so the
     * loader keeps whatever state it had. SuccessState changes nothing.
     */
    private suspend fun listenToStoryList() {
        viewModel.storiesList.collect {
            when(it){
                is DataState.ValueState -> {
                    when(it){
                        is ContentState.StoryContent ->{
                            initializeAdapter(it.data)
                        } else -> updateStoryList(it.data)
                    }
                }
                is DataState.EmptyState -> showLoading()
                is DataState.SuccessState -> Unit
                is DataState.ErrorState -> {
                    BobbleCoreSDK.appController.logException(
                        "VerticalStoriesError",
                        VerticalStoriesError(it.error)
                    )
                }
            }
        }
    }

    private suspend fun listenToShareIntent() {
        // A failing startActivity, for example when no app handles the intent, is logged and
        // dropped so that collection continues.
        viewModel.shareIntent.collectLatest {
            try {
                startActivity(it)
            } catch (e: Exception) {
                BLog.d("ShareStoryFragment", e.localizedMessage)
            }
        }
    }

    private suspend fun listenToShowToast() {
        viewModel.textToShare.collectLatest {
            // The emitted text is not used; the same fixed toast is shown for each emission.
            GeneralUtils.showToast(activity, getString(StoriesStringRes.toastMessage))
        }
    }

    /**
     * The mute icon flashes for 500 ms, and the unmute icon below does the same.
     */
    private suspend fun onButtonClickMuteIcon() {
        binding.volumeIcon.setImageResource(StoriesDrawableRes.icMute)
        binding.volumeIcon.apply { visibility = View.VISIBLE }
        delay(500)
        binding.volumeIcon.visibility = View.GONE
    }

    private suspend fun onButtonClickUnmuteIcon() {
        binding.volumeIcon.setImageResource(StoriesDrawableRes.icUnmute)
        binding.volumeIcon.apply { visibility = View.VISIBLE }
        delay(500)
        binding.volumeIcon.visibility = View.GONE
    }

    /**
     * Returns without opening anything when there is no prefetch interface or the fragment has no
     * context.
     */
    private suspend fun onDeeplinkOpen(deeplink: String) {
        val deeplinkPrefetchInterface =
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface() ?: return
        deeplinkPrefetchInterface.openDeepLink(
            context ?: return, deeplink, "", DeepLinkHandleSource(
                DeepLinkHandleSourceType.STORY,
                DeepLinkSourcePlacement.VERTICAL_STORY
            )
        )
    }

    /**
     * Only VerticalStory and ElviZo stories are exported. A failed export reaches openDeepLink as
     * null through getOrNull.
     */
    private suspend fun onStoryExport(story: Story) {
        when(story) {
            is Story.VerticalStory -> viewModel.openDeepLink(renderingContext.export(story.bobbleStory).getOrNull(), story)
            is Story.ElviZo -> viewModel.openDeepLink(renderingContext.export(story.bobbleStory).getOrNull(), story)
            else -> Unit
        }
    }

    /**
     * As with download, a failed export reaches the view model as a null output, along with the
     * package name and the story.
     */
    private suspend fun onShareElviZo(storySharePayload: ElviZoUiModel) {
        val bobbleContentOutput =
            renderingContext.export(storySharePayload.elviZo().bobbleStory).getOrNull()
        viewModel.shareElviZo(
            bobbleContentOutput,
            storySharePayload.elviZo().sharePackageName,
            storySharePayload.elviZo()
        )
    }
}
