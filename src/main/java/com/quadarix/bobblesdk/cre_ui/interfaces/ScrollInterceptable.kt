package com.quadarix.bobblesdk.cre_ui.interfaces

import android.view.MotionEvent

/**
 * A scrolling view that reports the touches it intercepts and the start and end of its flings to
 * one listener.
 */
interface ScrollInterceptable {

    fun getOnInterceptTouchListener(): OnInterceptListener?

    fun setOnInterceptTouchListener(onInterceptTouchListener: OnInterceptListener?)

    interface OnInterceptListener {
        fun onIntercept(event: MotionEvent)
        fun onFlingStarted()
        fun onFlingStopped()
    }
}
