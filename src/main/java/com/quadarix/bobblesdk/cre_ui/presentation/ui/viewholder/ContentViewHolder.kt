package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ProgressBar
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener
import com.quadarix.bobblesdk.cre_ui.databinding.ContentBinding
import com.quadarix.bobblesdk.cre_ui.presentation.model.GenderChangePayload
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId

/**
 * Binds one content tile in the recommendation list. Progress-only payloads show or hide a lazily
 * inflated progress bar and leave the content as it is. Any other bind renders the content into
 * the image view and attaches a touch listener that reports single and double taps. When the
 * content is null, the placeholder colour is set as the background instead.
 */
internal class ContentViewHolder(
  binding: ContentBinding,
  displayConfig: ContentRecommendationView.DisplayConfig,
  private val renderingContext: ContentRenderingContext,
  private val contentMetadata: (CategoryId) -> ContentMetadata?,
  private val contentClickListener: (BobbleContent, ContentMetadata?, View, Boolean) -> Unit
) : BindingViewHolder<ContentBinding>(binding) {

  private val placeholderDrawable =
    ColorDrawable(displayConfig.placeholderColor)
  /**
   * Stays null until the progress stub is first needed.
   */
  private var progressBar: ProgressBar? = null

  @SuppressLint("ClickableViewAccessibility")
  fun bindContent(
    content: BobbleContent?,
    vsCategoryId: CategoryId,
    payloads: MutableList<Any>
  ) {
    // The hide payload is checked first, so if both progress payloads arrive together the bar ends
    // up hidden.
    if (payloads.contains(hideProgressPayload)) {
      getProgressBar().visibility = View.GONE
    } else if (payloads.contains(showProgressPayload)) {
      getProgressBar().visibility = View.VISIBLE
    } else {
      // Safe call, so a full bind hides an existing bar without inflating the stub.
      progressBar?.visibility = View.GONE
      binding.imageView.contentRenderingContext = renderingContext
      content?.let {
        // On a gender change, only head-supported content matching the new gender (or unisex) is rendered
        if (payloads.firstOrNull { payload -> payload is GenderChangePayload }?.let { payload ->
            if (it.isHeadSupported) {
              val genderChangePayload = (payload as GenderChangePayload)
              genderChangePayload.gender == content.gender || content.gender == Gender.UNISEX
            } else {
              false
            }
          } != false) {
          // Reached when there is no gender payload (null is not false) or when the gender check
          // passes. Clearing the background removes a placeholder that an earlier null-content
          // bind left behind.
          binding.imageView.background = null
          binding.imageView.placeholder = placeholderDrawable
          binding.imageView.setContent(
            content,
            contentMetadata(vsCategoryId)
          )
          // The listener is replaced on every full bind so that it captures the current content
          // and category. The last callback argument is false for a single tap and true for a
          // double tap.
          binding.imageView.setOnTouchListener(object :
            DoubleTapTouchListener(binding.root.context) {
            override fun onClick() {
              contentClickListener(
                content,
                contentMetadata(vsCategoryId),
                binding.imageView,
                false
              )
            }

            override fun onDoubleTap() {
              contentClickListener(
                content,
                contentMetadata(vsCategoryId),
                binding.imageView,
                true
              )
            }
          })
        }
        // Returning Unit keeps the let result non-null, so the run branch below runs only for null
        // content. It does not run when a gender change skips rendering.
        Unit
      } ?: run {
        binding.imageView.background = placeholderDrawable
      }
    }
  }

  /**
   * Inflates the stub on first use and caches the view, so later calls reuse the same bar.
   */
  fun getProgressBar(): ProgressBar {
    return progressBar ?: (binding.progressStub.inflate() as ProgressBar).also {
      progressBar = it
    }
  }

  /**
   * Lets the image view release its rendering state when the holder is recycled.
   */
  fun recycle() {
    binding.imageView.onViewRecycled()
  }

  companion object {
    // Payloads that only toggle the progress indicator without rebinding the content
    private val showProgressPayload = Any()
    private val hideProgressPayload = Any()

    /**
     * Callers must pass these exact instances as payloads, because contains() matches plain Any
     * objects by reference.
     */
    fun getShowPayload() = showProgressPayload

    fun getHidePayload() = hideProgressPayload
  }
}
