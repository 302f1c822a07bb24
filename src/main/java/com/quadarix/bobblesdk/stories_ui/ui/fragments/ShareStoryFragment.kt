/*
 * Shows a share screen for a story and turns taps on its share buttons into share requests on the
 * activity-scoped StoriesViewModel. onCreateView picks a mode from viewModel.getSource(). For
 * saved stories it shows a file from the "uri" argument in an image or video view and shares that
 * uri directly. For other sources it waits for a story from storyState, renders it in contentView,
 * and exports it through the activity's ContentRenderingContext before sharing. In every mode the
 * view model answers with intents on shareIntent, which listenToShareIntent starts or reports as
 * unresolvable. onPause and onResume keep playback in step with the fragment lifecycle.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.R.drawable as StoriesDrawableRes
import com.quadarix.bobblesdk.stories_ui.databinding.ShareStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.findNavController
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesAdapter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Share screen with three modes picked by viewModel.getSource(): SAVED_STORIES shows a saved file from
 * the "uri" argument, SHARE renders the current story, and any other source renders the story and
 * pauses playback while this screen is open.
 */
class ShareStoryFragment : Fragment() {

    /**
     * Scoped to the hosting activity rather than this fragment, so the pause flag and the flows
     * read here are shared with the activity's other users of StoriesViewModel.
     */
    private val viewModel: StoriesViewModel by activityViewModels()

    /**
     * Set in onCreateView; every click handler, collector and onPause/onResume reads it, so none
     * of them may run before the view is created.
     */
    private lateinit var binding: ShareStoryBinding

    /**
     * Taken in onCreateView by casting activity to BobbleStoriesActivity, so hosting this fragment
     * in any other activity throws ClassCastException there; used both to render the preview and
     * to export the story for sharing.
     */
    private lateinit var renderingContext: ContentRenderingContext

    private suspend fun listenToStoryStatus() {
        // collectLatest cancels the running block when a new state arrives, so a setUpStory still
        // suspended in its collect() is abandoned in favour of the newest story.
        viewModel.storyState.collectLatest {
            when (it) {
                is DataState.ValueState -> {
                    // A ValueState closes this screen; findNavController can return null, and then
                    // nothing happens.
                    findNavController(StoriesIdRes.voiceMessageFragment)?.navigateUp()
                }

                is DataState.SuccessState -> {
                    // Only SuccessState carries a story to render; loading and other states are
                    // ignored.
                    setUpStory(it.data)
                }

                else -> Unit
            }
        }
    }

    private suspend fun listenToVerticalStoryStatus() {
        // The list is watched only so that a ValueState closes the screen; its contents are not
        // used here.
        viewModel.storiesList.collectLatest {
            when (it) {
                is DataState.ValueState -> {
                    findNavController(StoriesIdRes.voiceMessageFragment)?.navigateUp()
                }

                else -> Unit
            }
        }
    }

    private fun muteVideo(mp: MediaPlayer) {
        // Runs from the VideoView prepared listener, which is where the MediaPlayer becomes
        // reachable; both channels go to zero.
        mp.setVolume(0f, 0f) // Mute the audio
    }

    private fun onNavigateUpClick(view: View) {
        // Pops the back stack directly instead of going through the activity; this is wired only
        // to the saved-story close button.
        findNavController(StoriesIdRes.voiceMessageFragment)?.popBackStack()
    }

    private fun onBackPressedClick(view: View) {
        // Used for SHARE, where registerBackCallback adds no callback, so close behaves like the
        // system back through the activity's normal handling.
        activity?.onBackPressed()
    }

    private fun onCloseClick(view: View) {
        // Undoes the pause set in onCreateView, mirroring the registered back callback.
        viewModel.setPaused(false)
        viewModel.resumeStory()
    }

    /**
     * Exports the story's bobbleStory and hands the result to share; a failed export becomes null
     * through getOrNull, so share gets a null payload instead of an exception. Story subtypes
     * other than the three listed do nothing.
     */
    private suspend fun onIconClick(story: Story, packageName: String) {
        when (story) {
            is Story.ContentStory -> {
                val result = renderingContext.export(story.bobbleStory)
                viewModel.share(packageName, result.getOrNull())
            }

            is Story.VerticalStory -> {
                val result = renderingContext.export(story.bobbleStory)
                viewModel.share(packageName, result.getOrNull())
            }

            is Story.ElviZo -> {
                val result = renderingContext.export(story.bobbleStory)
                viewModel.share(packageName, result.getOrNull())
            }

            else -> Unit
        }

    }

    private fun setUpShareButtons(uri: Uri) {
        // A missing argument or a missing type counts as image; only a value different from
        // StoriesAdapter.IMAGE_TYPE selects video. Example: no "saved_story_type" gives isImage
        // true, type "image/png" and request type 0.
        val isImage =
            arguments?.getString("saved_story_type")
                ?.let { it == StoriesAdapter.IMAGE_TYPE } ?: true

        val type = if (isImage) "image/png" else "video/mp4"
        // The request type passed to shareMedia is 0 for an image and 1 for a video.
        val isVideo = if (isImage) 0 else 1
        // Each listener passes the clicked view, which the share helpers accept but do not use.
        binding.whatsAppButton.setOnClickListener { shareToWhatsApp(uri, type, isVideo, it) }
        binding.instagramButton.setOnClickListener { shareToInstagram(uri, type, isVideo, it) }
        binding.facebookButton.setOnClickListener { shareToFacebook(uri, type, isVideo, it) }
        binding.messengerButton.setOnClickListener { shareToMessenger(uri, type, isVideo, it) }
        binding.moreButton.setOnClickListener { shareToMore(uri, type, isVideo, it) }
    }

    private fun shareToWhatsApp(uri: Uri, type: String, requestType: Int, it: View?) {
        // The first argument is the target app's package name, which shareMedia receives
        // unchanged.
        viewModel.shareMedia("com.whatsapp", uri, type, requestType)

    }

    private fun shareToInstagram(uri: Uri, type: String, requestType: Int, it: View?) {
        viewModel.shareMedia("com.instagram.android", uri, type, requestType)
    }

    private fun shareToFacebook(uri: Uri, type: String, requestType: Int, it: View?) {
        viewModel.shareMedia("com.facebook.katana", uri, type, requestType)
    }

    private fun shareToMessenger(uri: Uri, type: String, requestType: Int, it: View?) {
        viewModel.shareMedia("com.facebook.orca", uri, type, requestType)
    }

    private fun shareToMore(uri: Uri, type: String, requestType: Int, it: View?) {
        // "more" is passed in place of a package name; what it selects is decided inside
        // shareMedia.
        viewModel.shareMedia("more", uri, type, requestType)
    }


    private suspend fun setUpStory(story: Story) {
        // The landing event is logged for every story that reaches here, before the type check, so
        // unsupported types are logged but get no buttons or preview.
        viewModel.logShareScreenLandedEvent(story)
        if (story !is Story.ContentStory && story !is Story.VerticalStory && story !is Story.ElviZo) {
            return
        }
        // These listeners capture this story; each later SuccessState calls setUpStory again and
        // replaces them.
        binding.whatsAppButton.setOnClickListener { onWhatsAppClick(story, it) }
        binding.instagramButton.setOnClickListener { onInstagramClick(story, it) }
        binding.facebookButton.setOnClickListener { onFacebookClick(story, it) }
        binding.messengerButton.setOnClickListener { onMessengerClick(story, it) }
        // VERTICAL_STORIES uses moreButton, which applyShareViewStyles shows while hiding
        // moreShareButton; every other source wires moreShareButton instead.
        if (viewModel.getSource() != StoryUIController.Source.VERTICAL_STORIES.ordinal) {
            binding.moreShareButton.setOnClickListener { onMoreShareClick(story, it) }
        } else {
            binding.moreButton.setOnClickListener { onMoreClick(story, it) }
        }
        // Each branch sizes contentContainer from the story's aspectRatio string, then binds and
        // plays it. collect() suspends until the returned flow completes, which keeps the
        // collectLatest block alive, so a newer state cancels the setup in progress.
        when (story) {
            is Story.ContentStory -> {
                (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                    story.bobbleStory.aspectRatio

                binding.contentView.contentRenderingContext = renderingContext
                // The loader is switched off on the metadata before binding; a null
                // contentMetadata is passed on as null.
                binding.contentView.setPlayableContent(story.bobbleStory, story.contentMetadata?.also { it.showLoader = false })
                    .collect()
            }

            is Story.VerticalStory -> {
                (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                    story.bobbleStory.aspectRatio

                binding.contentView.contentRenderingContext = renderingContext
                binding.contentView.setPlayableContent(story.bobbleStory, story.contentMetadata?.also { it.showLoader = false })
                    .collect()
            }

            is Story.ElviZo -> {
                (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                    story.bobbleStory.aspectRatio

                binding.contentView.contentRenderingContext = renderingContext
                binding.contentView.setPlayableContent(story.bobbleStory, story.contentMetadata?.also { it.showLoader = false })
                    .collect()
            }

            else -> Unit
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = ShareStoryBinding.inflate(inflater, container, false)

        renderingContext = (activity as BobbleStoriesActivity).contentRenderingContext
        binding.contentView.contentRenderingContext = renderingContext


        // getSource returns an Int, so it is matched against enum ordinals; the same comparison is
        // used in onPause, onResume and registerBackCallback.
        when (viewModel.getSource()) {

            StoryUIController.Source.SAVED_STORIES.ordinal -> {
                binding.contentView.isVisible = false

                // Same default as setUpShareButtons: an absent type is shown as an image.
                val isImage =
                    arguments?.getString("saved_story_type")
                        ?.let { it == StoriesAdapter.IMAGE_TYPE } ?: true
                if (isImage) {
                    binding.imageView.isVisible = true
                    binding.videoView.isVisible = false
                    // Loading is skipped when the fragment has no context.
                    context?.let {
                        Glide
                            .with(it)
                            .load(Uri.parse(arguments?.getString("uri")))
                            .into(binding.imageView)
                    }
                } else {
                    binding.videoView.isVisible = true
                    binding.imageView.isVisible = false
                    // Requires the "uri" argument.
                    binding.videoView.setVideoURI(Uri.parse(arguments?.getString("uri")))
                    binding.videoView.start()
                    // Treat playback errors as handled so no error dialog is shown
                    binding.videoView.setOnErrorListener { _, _, _ -> true }
                    binding.videoView.setOnPreparedListener {
                        muteVideo(it)
                    }
                }
                binding.closeButton.setOnClickListener { onNavigateUpClick(it) }
                val uri = Uri.parse(arguments?.getString("uri", ""))
                setUpShareButtons(uri)
                // Saved stories need only the share intent collector. repeatOnLifecycle(CREATED)
                // on the fragment's lifecycleScope cancels it when the fragment is destroyed.
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        launch { listenToShareIntent() }
                    }
                }
            }
            StoryUIController.Source.SHARE.ordinal -> {
                binding.contentView.isVisible = true
                binding.imageView.isVisible = false
                binding.videoView.isVisible = false
                binding.closeButton.setOnClickListener { onBackPressedClick(it) }
                // Adds nothing for SHARE, because registerBackCallback excludes that source.
                registerBackCallback()

                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        launch { listenToStoryStatus() }
                        launch { listenToShareIntent() }
                        launch { listenToShowToast() }
                    }
                }
            }
            else -> {
                binding.contentView.isVisible = true
                binding.videoView.isVisible = false
                binding.imageView.isVisible = false
                // This is the only mode that also collects storiesList, so the screen closes on a
                // ValueState from either flow.
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        launch { listenToStoryStatus() }
                        launch { listenToVerticalStoryStatus() }
                        launch { listenToShareIntent() }
                        launch { listenToShowToast() }
                    }
                }
                // The pause is set only when sharing is allowed; close and back both clear it and
                // resume the story.
                if (viewModel.getIsShareAllowed()) {
                    viewModel.setPaused(true)
                }
                binding.closeButton.setOnClickListener { onCloseClick(it) }
                registerBackCallback()
            }
        }

        // White background and black text apply to VERTICAL_STORIES and SAVED_STORIES only; SHARE
        // and the remaining sources keep the layout's own colours.
        when (viewModel.getSource()) {
            StoryUIController.Source.VERTICAL_STORIES.ordinal -> {
                applyShareViewStyles()
            }
            StoryUIController.Source.SAVED_STORIES.ordinal -> {
                applyShareViewStyles()
            }
        }
        return binding.root
    }

    private fun applyShareViewStyles() {
        binding.root.setBackgroundColor(Color.parseColor("#ffffff"))
        binding.titleText.setTextColor(Color.parseColor("#000000"))
        binding.subtitleText.setTextColor(Color.parseColor("#000000"))
        binding.usernameText.setTextColor(Color.parseColor("#000000"))
        binding.captionText.setTextColor(Color.parseColor("#000000"))
        binding.shareCountText.setTextColor(Color.parseColor("#000000"))
        binding.viewCountText.setTextColor(Color.parseColor("#000000"))
        binding.timeText.setTextColor(Color.parseColor("#000000"))
        // isInvisible keeps moreShareButton's layout space while hiding it.
        binding.moreShareButton.isInvisible = true
        binding.shareOptions.isVisible = true
        binding.moreButton.isVisible = true
        binding.closeButton.setImageResource(StoriesDrawableRes.closeIcon)
    }

    override fun onPause() {
        super.onPause()
        // Saved stories never render into contentView, so only the other sources pause it;
        // videoView is left running here.
        if (viewModel.getSource() != StoryUIController.Source.SAVED_STORIES.ordinal) {
            binding.contentView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.getSource() != StoryUIController.Source.SAVED_STORIES.ordinal) {
            binding.contentView.play()
        } else {
            // Restarts the saved video on each resume, including in image mode where videoView is
            // hidden.
            binding.videoView.start()
        }
    }

    private fun registerBackCallback() {
        // The callback is enabled from the start and tied to viewLifecycleOwner, so while this
        // view exists back resumes the story instead of leaving, and the callback is removed with
        // the view.
        if (viewModel.getSource() != StoryUIController.Source.SHARE.ordinal) {
            val callback: OnBackPressedCallback =
                object : OnBackPressedCallback(
                    true
                ) {
                    override fun handleOnBackPressed() {
                        viewModel.setPaused(false)
                        viewModel.resumeStory()
                    }
                }
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        }
    }

    private fun onWhatsAppClick(story: Story, view: View) {
        // Export suspends, so each tap launches its own coroutine in lifecycleScope; rapid taps
        // start parallel exports and shares.
        lifecycleScope.launch { onIconClick(story, "com.whatsapp") }
    }

    private fun onInstagramClick(story: Story, view: View) {
        lifecycleScope.launch { onIconClick(story, "com.instagram.android") }
    }

    private fun onFacebookClick(story: Story, view: View) {
        lifecycleScope.launch { onIconClick(story, "com.facebook.katana") }
    }

    private fun onMessengerClick(story: Story, view: View) {
        lifecycleScope.launch { onIconClick(story, "com.facebook.orca") }
    }

    private fun onMoreClick(story: Story, view: View) {
        lifecycleScope.launch { onIconClick(story, "more") }
    }

    private fun onMoreShareClick(story: Story, view: View) {
        // Same action as onMoreClick; setUpStory binds one or the other depending on the source.
        lifecycleScope.launch { onIconClick(story, "more") }
    }

    private suspend fun listenToShareIntent() {
        // resolveActivity with flags 0 checks that some app can take the intent before starting
        // it. A failing startActivity is only logged, and nothing happens when the fragment has no
        // activity.
        viewModel.shareIntent.collectLatest { intent ->
            activity?.packageManager?.let { packageManager ->
                if (packageManager.resolveActivity(intent, 0) != null) {
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BLog.d("ShareStoryFragment", e.localizedMessage)
                    }
                } else {
                    GeneralUtils.showToast(
                        activity,
                        getString(StoriesStringRes.noShareAppMessage)
                    )
                }
            }
        }
    }

    private suspend fun listenToShowToast() {
        // The emitted value is ignored; each emission shows the same copied-text message.
        viewModel.textToShare.collectLatest {
            GeneralUtils.showToast(
                activity,
                getString(StoriesStringRes.textCopiedMessage)
            )
        }
    }

    // Entry points of the onCreateView launchers (OnCreateView*Launcher).
    internal suspend fun refreshStoryContent() = listenToStoryStatus()
    /**
     * Each of these delegates directly, so it suspends for as long as the underlying collection
     * runs and returns only when that collection ends or is cancelled.
     */
    internal suspend fun refreshShareOptions() = listenToShareIntent()
    internal suspend fun refreshPreview() = listenToShowToast()
    internal suspend fun refreshShareExtras() = listenToVerticalStoryStatus()
}
