/*
 * Renders a summary story as a grid of cards inside a flexbox container and plays the cells one at
 * a time. play builds one CardView per inner story, sizing each cell from the screen width, a
 * column count based on how many stories there are, and each story's aspect ratio. It then returns
 * a flow that plays the BasicApiStory cells in order. currentPosition is set while that flow runs
 * and tells pause and resume which cell to address. Any other binding type or story type raises
 * IllegalStateException.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.google.android.flexbox.FlexboxLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories_ui.databinding.GridStoriesBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile

class GridStoryAdapter : StoryAdapter() {

    override val identifier: String
        get() = "grid_content"

    /**
     * Index of the cell now playing. It starts at 0, is written by play's flow, and is read by
     * pause and resume.
     */
    private var currentPosition = 0

    var onViewMore: (() -> Unit)? = null

    /**
     * Read once when the adapter is created. Only true enables the timed onViewMore call in play;
     * null and false leave it off.
     */
    private val autoClickViewMore: Boolean? =
        ContentCoreSDK.contentCoreConfig?.storyConfig?.viewMoreStoryAutoClick

    private fun onCloseClick(view: View) {
        onClose?.invoke()
    }

    private fun onViewMoreClick(view: View) {
        onViewMore?.invoke()
    }

    private fun onShareClick(bobbleStory: BobbleStory, view: View) {
        onShare?.invoke(Story.ContentStory(bobbleStory, null))
    }

    private fun onRootClick(view: View) {
        // Intentionally empty
    }

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val binding = GridStoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.closeButton.setOnClickListener(::onCloseClick)
        // onViewMore must be assigned before this call. Assigning it later neither shows nor wires
        // the button.
        onViewMore?.let {
            binding.viewMoreButton.isVisible = true
            binding.viewMoreButton.setOnClickListener(::onViewMoreClick)
        }
        return binding
    }


    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding is GridStoriesBinding) {
            runCatching {
                // Child 1 of a card is its BobbleContentView only in BasicApiStory cells.
                // Elsewhere the lookup or cast fails, and runCatching swallows that, as it does an
                // out-of-range index.
                val view = (viewBinding.storiesContainer.getChildAt(currentPosition) as CardView).getChildAt(1)
                (view as BobbleContentView).pause()
            }
        } else {
            throw IllegalStateException("Only GridStoriesBinding allowed")
        }
    }

    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int> {
        if (story is Story.SummaryStory) {
            if (viewBinding is GridStoriesBinding) {

                // For example, 1 story gives 1 column, 2 to 4 stories give 2 (so 3 or 4 form a
                // two-row grid), and 5 or more give 3.
                val columns = when (story.stories.size) {
                    1 -> 1
                    2 -> 2
                    3, 4 -> 2
                    else -> 3
                }

                // The empty handler makes the root clickable, so taps on gaps between cells are
                // consumed here.
                viewBinding.root.setOnClickListener(::onRootClick)
                // Clears cells from any earlier play so they are not duplicated.
                viewBinding.storiesContainer.removeAllViews()
                story.stories.forEach { bobbleStory ->
                    val view = CardView(viewBinding.root.context)

                    val contentView = BobbleContentView(viewBinding.root.context).apply {
                        renderingContext?.let { context ->
                            contentRenderingContext = context
                        }
                    }

                    val padding = ViewUtil.dpToPx(12f, viewBinding.root.context)
                    val margin = ViewUtil.dpToPx(4f, viewBinding.root.context)

                    // Uses the whole display width, not the parent's measured width.
                    val screenWidth = Resources.getSystem().displayMetrics.widthPixels

                    val availableWidth = screenWidth - (padding * 2)
                    val totalMargin = margin * columns * 2
                    // Integer arithmetic. For example, a 1080 px screen at density 3 gives padding
                    // 36 and margin 12; with 3 columns that is 1008 available, 72 of margins, and
                    // cells of 312.
                    val cellWidth = (availableWidth - totalMargin) / columns

                    // aspectRatio must be "W:H" with numeric parts; otherwise this throws. For
                    // example, "9:16" with cellWidth 312 gives 312 / 9 * 16 = 554.67, so
                    // cellHeight is 554.
                    val aspectRatio = bobbleStory.aspectRatio.split(":").map { it.toFloat() }
                    val cellHeight = ((cellWidth / aspectRatio[0]) * aspectRatio[1]).toInt()

                    val layoutParams = FlexboxLayout.LayoutParams(
                        cellWidth,
                        cellHeight
                    ).apply {
                        margin.let { setMargins(it, it, it, it) }
                    }

                    view.apply {
                        this.layoutParams = layoutParams
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = ViewUtil.dpToPx(8f, viewBinding.root.context).toFloat()
                    }

                    // The order matters: the preview image becomes child 0 and the content view
                    // child 1, the index the flow, pause and resume look up. Other stories get
                    // their content set at once, as child 0.
                    if (bobbleStory is BasicApiStory) {
                        val imageView = ImageView(viewBinding.root.context)
                        bobbleStory.previewUrl?.let { imageView.renderUrl(it) }
                        view.addView(imageView)
                        view.addView(contentView)
                    } else {
                        contentView.setContent(bobbleStory, null)
                        view.addView(contentView)
                    }
                    // Tapping any card reports that story through onShare.
                    view.setOnClickListener { this.onShareClick(bobbleStory, it) }
                    viewBinding.storiesContainer.addView(view)
                }

                // The flow is cold: nothing plays until it is collected, and then it emits 100
                // first.
                return flow {
                    emit(100)
                    story.stories.forEachIndexed { index, bobbleStory ->
                        if (autoClickViewMore == true && index == story.stories.size - 1) {
                            delay(BobbleStoriesDataStore.getViewMoreScreenDuration())
                            onViewMore?.invoke()
                        }

                        if (bobbleStory is BasicApiStory) {
                            val currentView = ((viewBinding.storiesContainer.getChildAt(index) as CardView).getChildAt(1) as BobbleContentView).apply {
                                currentPosition = index
                            }
                            val metadata = ContentMetadata()
                            // Suspends until the content reports 100, then hides it, leaving the
                            // preview image beneath visible before the next cell starts.
                            currentView.setPlayableContent(bobbleStory, metadata).takeWhile { it != 100 }.collect()
                            currentView.isVisible = false
                        }
                    }
                }
            }
            else {
                throw IllegalStateException("Only GridStoriesBinding allowed")
            }
        } else {
            throw IllegalStateException("Only SummaryStory allowed")
        }
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding is GridStoriesBinding) {
            runCatching {
                // Mirrors pause, restarting the cell at currentPosition under the same child-1
                // rule.
                val view = (viewBinding.storiesContainer.getChildAt(currentPosition) as CardView).getChildAt(1)
                (view as BobbleContentView).play()
            }
        } else {
            throw IllegalStateException("Only GridStoriesBinding allowed")
        }
    }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        // NO OP
    }

}
