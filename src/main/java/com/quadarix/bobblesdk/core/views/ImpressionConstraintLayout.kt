/*
 * Fires onImpression at most once, when ViewUtil.getVisiblePercentage reports at least
 * MINIMUM_PERCENTAGE_FOR_IMPRESSION. The check runs on global layout, before each draw and in
 * onDraw. canLogEvent closes after the first firing, and only reset() reopens it.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionConstraintLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
  var onImpression: (() -> Unit)? = null

  @JvmName("setOnImpressionCallback")
  fun setOnImpression(callback: () -> Unit) {
    onImpression = callback
  }

  private var canLogEvent = true

  private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    logImpression()
  }

  private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
    logImpression()
    true
  }

  /**
   * While onImpression is null nothing fires and the flag stays open, so a callback set later can
   * still fire.
   */
  private fun logImpression() {
    if (canLogEvent &&
      onImpression != null &&
      ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION
    ) {
      onImpression?.invoke()
      canLogEvent = false
    }
  }


  init {
    // ViewGroups skip onDraw by default, and without this line the onDraw check would never run.
    setWillNotDraw(false)
  }


  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()


    // This undoes the registration made in onAttachedToWindow, so a detached view stops running
    // checks.
    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    logImpression()
  }


  companion object {
    private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50
  }

  fun reset() {
    canLogEvent = true
  }
}
