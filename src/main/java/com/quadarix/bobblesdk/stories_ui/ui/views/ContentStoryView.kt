/*
 * Hosts one story page by inflating the story layout into itself and forwarding the listeners and
 * story data set on its properties to the bottom bar and cross button. setPlayableContent passes
 * the content and rendering context to the inner content view and returns that view's Int flow.
 * pause, resume and onViewDestroy forward playback and cleanup to the same content view.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.databinding.ContentStoryBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.ElviZoClickListener
import kotlinx.coroutines.flow.Flow

internal class ContentStoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val binding: ContentStoryBinding
    private var _bobbleContent: BobbleContent? = null

    /**
     * The setter attaches a click listener that calls the value captured at assignment; assigning
     * null leaves a listener on the button, but taps then do nothing.
     */
    var crossTapListener: (() -> Unit)? = null
        set(value) {
            binding.crossButton.setOnClickListener { value?.invoke() }
            field = value
        }

    /**
     * This setter, and the two below, pass the value to the bottom bar and also keep it in the
     * backing field.
     */
    var deeplinkListener: ((String?) -> Unit)? = null
        set(value) {
            binding.bottomBar.deeplinkListener = value
            field = value
        }

    var dalnoTroCTAClick: ElviZoClickListener? = null
        set(value) {
            binding.bottomBar.dalnoTroCTAClick = value
            field = value
        }

    var storyDetails: Story? = null
        set(value) {
            binding.bottomBar.story = value
            field = value
        }

    init {
        // Inflating with this as parent attaches the layout straight to this view and fills
        // binding during construction.
        binding = ContentStoryBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setPlayableContent(bobbleContent: BobbleContent, renderingContext: ContentRenderingContext, contentMetadata: ContentMetadata?): Flow<Int> {
        _bobbleContent = bobbleContent
        // The rendering context is assigned before setPlayableContent is called on the content
        // view.
        binding.contentView.contentRenderingContext = renderingContext
        return binding.contentView.setPlayableContent(bobbleContent, contentMetadata)
    }

    fun setShareCount(shareCount: String) {
        binding.bottomBar.shareStoryDescription.text = shareCount
    }

    fun updateDebuggableTextView() {
        if ("release".contentEquals("qa")) {
            binding.debugTextView.text = "STORY_AD"
            binding.debugTextView.visibility = View.VISIBLE
        }
    }

    fun hideBottomBar() {
        // INVISIBLE keeps the bar's layout space, unlike GONE, so the rest of the layout does not
        // shift.
        binding.bottomBar.visibility = View.INVISIBLE
    }

    fun onViewDestroy() {
        binding.contentView.onViewRecycled()
    }

    fun pause() {
        binding.contentView.pause()
    }

    fun resume() {
        binding.contentView.play()
    }
}
