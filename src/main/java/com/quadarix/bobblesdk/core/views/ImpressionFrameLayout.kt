/*
 * Runs the visibility check from three hooks: global layout, pre-draw and onDraw. Whichever hook
 * first sees the threshold met while a callback is set fires it. The pre-draw listener always
 * returns true, so the check never cancels a frame.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil

/** Logs an impression of views once view is attached to window and 50% or more of view is visible*/
open class ImpressionFrameLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  var onImpression: (() -> Unit)? = null
  /**
   * Set to false after the callback fires, and set back only by reset().
   */
  private var canLogEvent = true

  private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    logImpression()
  }

  private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
    logImpression()
    true
  }

  private fun logImpression() {
    // The threshold is the literal 50. With a 40% visible view nothing fires, and the check runs
    // again on the next layout or draw.
    if (canLogEvent && onImpression != null && ViewUtil.getVisiblePercentage(this) >= 50) {
      onImpression?.invoke()
      canLogEvent = false
    }
  }

  init {
    // Without this, the FrameLayout would skip onDraw and only the tree-observer hooks would run
    // the check.
    setWillNotDraw(false)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)

  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    logImpression()
  }

  fun reset() {
    canLogEvent = true
  }
}
