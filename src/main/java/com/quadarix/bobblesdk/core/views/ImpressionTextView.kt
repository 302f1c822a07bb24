package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.quadarix.bobblesdk.core.utils.ViewUtil

/**
 * Text view that calls onImpression once when at least 50% of it is visible, and not again until
 * it is recycled.
 */
open class ImpressionTextView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
  private var onImpression: (() -> Unit)? = null
  private var canLogEvent = true

  private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
    logImpression()
    true
  }

  fun setOnImpression(callback: () -> Unit) {
    onImpression = callback
    logImpression()
  }

  private fun logImpression() {
    val callback = onImpression ?: return
    if (canLogEvent && ViewUtil.getVisiblePercentage(this) >= 50) {
      canLogEvent = false
      callback()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
  }

  /**
   * Drops the callback and lets the next content log its own impression.
   */
  fun onViewRecycled() {
    onImpression = null
    canLogEvent = true
  }
}
