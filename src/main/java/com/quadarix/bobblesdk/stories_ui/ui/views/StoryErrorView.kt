package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.stories_ui.R.color as StoriesColors
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.R.styleable as StoriesStyleable
import com.quadarix.bobblesdk.stories_ui.R.drawable as StoriesDrawableRes
import com.quadarix.bobblesdk.stories_ui.databinding.StoryErrorBinding

internal class StoryErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    private val binding =
        StoryErrorBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The error image comes from the CustomProgressBarView attribute set. Without an
        // errorResource attribute it falls back to StoriesDrawableRes.storyErrorImage.
        val attributesTypedArr =
            context.obtainStyledAttributes(attrs, StoriesStyleable.CustomProgressBarView)
        val errorDrawableResId =
            attributesTypedArr.getResourceId(
                StoriesStyleable.CustomProgressBarView_errorResource,
                StoriesDrawableRes.storyErrorImage
            )
        // Recycled once the resource id has been copied out. The TypedArray must not be read after
        // this.
        attributesTypedArr.recycle()

        binding.errorView.setErrorResource(errorDrawableResId)
        binding.errorView.setTitleText(StoriesStringRes.storyErrorTitle)
        // Title and subtitle are always white, whatever the theme.
        binding.errorView.setTitleTextColor(Color.WHITE)
        binding.errorView.setSubtitleText(StoriesStringRes.storyErrorSubtitle)
        binding.errorView.setSubtitleTextColor(Color.WHITE)
        binding.errorView.setPrimaryColor(
            StoriesColors.storyErrorPrimary
        )
    }

    /**
     * Sets the on close listener
     * @param listener the listener to set
     */
    fun setOnCloseListener(listener: OnClickListener?) {
        // Passing null removes the close listener.
        binding.closeButton.setOnClickListener(listener)
    }

    /**
     * Sets the retry click listener to the bobble error view
     * @param listener The listener to set
     */
    fun setRetryClickListener(listener: OnClickListener?) {
        binding.errorView.setRetryClickListener(listener)
    }
}
