/*
 * A click listener base that forwards a click to onDebounceClick only when more than
 * clickIntervalMillis has passed since that view's last accepted click.
 */
package com.quadarix.bobblesdk.core.utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

abstract class DebounceOnClickListener
    (private val clickIntervalMillis: Long = 400) : View.OnClickListener {

    private val mLastClickDetails = WeakHashMap<View, Long>()

    abstract fun onDebounceClick(view: View)

    override fun onClick(clickedView: View) {
        val previousClickTimeOrNull = mLastClickDetails[clickedView]
        val currentClickTime = SystemClock.uptimeMillis()
        // The comparison is strict: with 400 ms, clicks at 0, 300 and 450 fire at 0 and 450, and
        // the ignored click at 300 does not reset the time.
        if (previousClickTimeOrNull == null ||
            abs(currentClickTime - previousClickTimeOrNull) > clickIntervalMillis
        ) {
            onDebounceClick(clickedView)
            mLastClickDetails[clickedView] = currentClickTime
        }
    }
}
