/*
 * Ignores repeat clicks on a view that arrive within the interval after that view's last accepted
 * click.
 */
package com.quadarix.bobblesdk.stories_ui.utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

abstract class ThrottledClickListener(private val intervalMillis: Long) : View.OnClickListener {
    /**
     * Weak keys let views be collected without clearing entries.
     */
    private val lastClickTimes: WeakHashMap<View, Long> = WeakHashMap()
    override fun onClick(clickedView: View) {
        val previousClickTime = lastClickTimes[clickedView]
        val currentClickTime = SystemClock.uptimeMillis()
        // Interval 800: clicks at 1000 and 1801 run, but 1700 is dropped. A dropped click stores
        // no time, and a gap of exactly 800 is dropped too.
        if (previousClickTime == null || abs(currentClickTime - previousClickTime) > intervalMillis) {
            onThrottledClick(clickedView)
            lastClickTimes[clickedView] = currentClickTime
        }
    }

    abstract fun onThrottledClick(view: View)
}
