/*
 * Hosts one vertical story inside a fragment and plays it only while the fragment is resumed. Each
 * resume pulls a fresh story from storyProvider, wires the more-options callback and starts
 * playback, while pause recycles and pauses the player and clears the story. The more-options
 * button opens a small popup whose report entry leads to a report dialog, and the chosen option
 * goes back through playerListener.onFeedback. Loading and playing run in the view lifecycle scope
 * and need the host to be a BobbleStoriesActivity that has a rendering context.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.stories.data.pojo.ApiVideoStory
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoImage
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoResource
import com.quadarix.bobblesdk.stories.data.pojo.VideoBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories_ui.R.id as StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.R.layout as StoriesLayoutRes
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalStoryPlayerBinding
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtil
import kotlinx.coroutines.launch

internal class VerticalStoryPlayerFragment : Fragment() {

    /**
     * Copied into the story player once in onCreateView, so it must be set before the view is
     * created.
     */
    var playerListener: StoryPlayerView.PlayerListener? = null
    /**
     * Called on every resume to choose the story to show.
     */
    var storyProvider: (() -> Story?)? = null
    /**
     * Null from onPause until the next onResume.
     */
    var currentStory: Story? = null

    private lateinit var binding: VerticalStoryPlayerBinding

    // The ad type is taken from the current story
    private fun isSupportedAd(story: Story?): Boolean {
        // A null argument always gives false, whatever the current story holds.
        if (story == null) return false
        return when ((currentStory as? Story.ElviZo)?.bobbleStory) {
            is ElviZoResource -> true
            is ApiVideoStory -> true
            is ElviZoImage -> true
            is ImageBobbleAdStory -> true
            is VideoBobbleAdStory -> true
            else -> false
        }
    }

    private fun showMoreOptionsPopup(view: View) {
        val popupWindow = createMoreOptionsPopup(context)

        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Coordinates are screen pixels, for example an anchor at y 1000 with height 48 gives y =
        // 1000 - 96 - 20 = 884.
        popupWindow.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            location[0],
            location[1] - (view.height * 2) - 20  // Place the popup above the anchor view
        )
    }

    private fun createMoreOptionsPopup(context: Context?): PopupWindow {

        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val view = inflater?.inflate(StoriesLayoutRes.moreOptionsPopup, null)
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 110 dp is turned into pixels, using the fragment's context when none was passed.
        popupWindow.width = ViewUtil.dpToPx(110f, context ?: requireContext())
        (view?.findViewById<View>(StoriesIdRes.reportOption) as? TextView)?.setOnClickListener {
            handleMoreOptionSelected(popupWindow, context, this, it)
        }
        // A background together with outside-touchable and focusable lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        return popupWindow
    }

    private fun handleMoreOptionSelected(
        popupWindow: PopupWindow,
        context: Context?,
        verticalStoryPlayerFragment: VerticalStoryPlayerFragment,
        anchorView: View
    ) {
        // The popup is closed before the report dialog opens, so both are never shown together.
        popupWindow.dismiss()
        StoriesUtil().createReportDialog(context ?: requireContext()) { option ->
            verticalStoryPlayerFragment.playerListener?.onFeedback(option)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VerticalStoryPlayerBinding.inflate(inflater, container, false)
        binding.storyPlayer.playerListener = playerListener
        // The story loads only when the host activity supplies a rendering context and a story is
        // already set.
        viewLifecycleOwner.lifecycleScope.launch {
            val contentRenderingContext =
                (activity as? BobbleStoriesActivity)?.contentRenderingContext
            contentRenderingContext?.let { context ->
                currentStory?.let { binding.storyPlayer.loadVerticalStory(it, context) }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The story is cleared after recycling, so a later startPlaying call finds nothing to play
        // until the next resume.
        binding.storyPlayer.recycleVerticalStory()
        binding.storyPlayer.onMoreOptionsClick = null
        currentStory = null
        binding.storyPlayer.pauseStory()
    }

    override fun onResume() {
        super.onResume()
        // The story must be set before startPlaying, which reads it.
        currentStory = storyProvider?.invoke()
        binding.storyPlayer.onMoreOptionsClick = { view: View, _: Story -> showMoreOptionsPopup(view) }
        startPlaying()
    }

    fun startPlaying() {
        // The local copy lets the type checks below smart-cast the story.
        val currentStory = currentStory
        // && binds tighter than ||, so this reads as a vertical video or basic story, or an ElviZo
        // story whose ad type is supported.
        val canStartPlayer = currentStory is Story.VerticalStory &&
                (currentStory.bobbleStory is VideoStory || currentStory.bobbleStory is BasicApiStory) ||
                (currentStory is Story.ElviZo && isSupportedAd(currentStory))
        if (!canStartPlayer) return
        viewLifecycleOwner.lifecycleScope.launch {
            val contentRenderingContext =
                (activity as? BobbleStoriesActivity)?.contentRenderingContext
            contentRenderingContext?.let { context ->
                this@VerticalStoryPlayerFragment.currentStory?.let {
                    binding.storyPlayer.playVerticalStory(
                        it,
                        context
                    )
                }
            }
        }
    }
}
