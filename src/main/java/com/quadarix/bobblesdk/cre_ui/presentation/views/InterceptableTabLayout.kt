/*
 * Provides a tab layout that reports touch events and fling completion to a ScrollInterceptable
 * listener. fling posts scrollChecker, which samples scrollX every DELAY_MILLIS until two samples
 * match and then calls onFlingStopped. Touch events reach the listener before normal interception
 * runs.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.cre_ui.interfaces.ScrollInterceptable

class InterceptableTabLayout: TabLayout, ScrollInterceptable {

    companion object {
        const val DELAY_MILLIS: Long = 100
    }

    /**
     * Last sampled scrollX, carried between runs of scrollChecker.
     */
    private var previousPosition: Int = 0
    private var onInterceptTouchListener: ScrollInterceptable.OnInterceptListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Polls the scroll position until the fling has stopped
    private val scrollChecker = object: Runnable {
        // The fling counts as stopped when scrollX has not moved since the previous sample. For
        // example, 300 then 300 reports onFlingStopped, while 300 then 340 stores 340 and checks
        // again after 100 ms.
        override fun run() {
            val position = scrollX
            if (previousPosition - position == 0) {
                getOnInterceptTouchListener()?.onFlingStopped()
                removeCallbacks(this)
            } else {
                previousPosition = scrollX
                postDelayed(this, DELAY_MILLIS)
            }
        }
    }

    override fun fling(velocityX: Int) {
        super.fling(velocityX)
        post(scrollChecker)
    }

    /**
     * The listener only observes the event; the return value still comes from TabLayout, so
     * interception itself is unchanged.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        getOnInterceptTouchListener()?.onIntercept(event)
        return super.onInterceptTouchEvent(event)
    }

    override fun getOnInterceptTouchListener(): ScrollInterceptable.OnInterceptListener? {
        return onInterceptTouchListener
    }

    override fun setOnInterceptTouchListener(onInterceptTouchListener: ScrollInterceptable.OnInterceptListener?) {
        this.onInterceptTouchListener = onInterceptTouchListener
    }
}
