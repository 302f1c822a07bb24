package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Touches go through the GestureDetector while double tap is enabled, and through a manual
 * long-press timer otherwise.
 */
abstract class DoubleTapTouchListener(val context: Context) :
  View.OnTouchListener {
  private var lastClickTime: Long = 0 // Store the time of the last click
  private val longClickTimeout =
    ViewConfiguration.getLongPressTimeout().toLong() // Timeout for determining long click
  private val handler =
    Handler(Looper.getMainLooper()) // Handler for managing long click actions
  private var isUpEventPending =
    false // Flag to check if the long click action should proceed

  val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
      this@DoubleTapTouchListener.onDoubleTap()
      return true
    }

    override fun onDown(e: MotionEvent): Boolean {
      return true // To detect double tap, the down event is needed
    }

    override fun onLongPress(e: MotionEvent) {
      onLongClick()
    }

    // Fires only once the double-tap window passes without a second tap, so onClick is delayed in
    // double-tap mode.
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      onClick()
      return true
    }
  }

  private var isDoubleTapActive = true
  /**
   * Must be created after gestureListener. The detector also uses it as the double-tap listener
   * from the start, matching isDoubleTapActive = true.
   */
  private val gestureDetector = GestureDetector(context, gestureListener)

  override fun onTouch(v: View?, event: MotionEvent): Boolean {
    return if (isDoubleTapActive) {
      gestureDetector.onTouchEvent(event)
    } else {
      // Every ACTION_DOWN posts a long-click timer of the system long-press timeout.
      if (event.action == MotionEvent.ACTION_DOWN) {
        isUpEventPending = true // Set the pending flag to track the long click
        lastClickTime = SystemClock.elapsedRealtime()  // Record the time of touch down
        handler.postDelayed({
          isUpEventPending = false  // Clear the pending flag
          onLongClick()  // Invoke long click if the timeout is reached
        }, longClickTimeout)  // Use the long click timeout
      }

      // Remove the handler callbacks if the touch event is canceled or the press is too fast
      if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
        // The handler is private to this listener, so clearing all its messages only cancels the
        // long-click timer.
        handler.removeCallbacksAndMessages(null)
      }

      // Handle the case where the touch ends too quickly, indicating a short click
      if (event.action == MotionEvent.ACTION_UP && isUpEventPending) {
        onClick()  // Perform the regular click action
      }
      // Every event is consumed in this mode, so the view's own click handling never sees it.
      true
    }
  }


  open fun onLongClick() {}

  abstract fun onDoubleTap()

  abstract fun onClick()

  /**
   * Detaching the double-tap listener keeps the detector consistent with the manual path used
   * while disabled.
   */
  fun setDoubleTapEnabled(isDoubleTapActive: Boolean) {
    this.isDoubleTapActive = isDoubleTapActive
    if (isDoubleTapActive)
      gestureDetector.setOnDoubleTapListener(gestureListener)
    else
      gestureDetector.setOnDoubleTapListener(null)
  }
}
