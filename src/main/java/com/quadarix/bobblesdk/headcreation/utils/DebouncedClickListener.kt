package com.quadarix.bobblesdk.headcreation.utils

import android.os.SystemClock
import android.view.View

/**
 * Ignores clicks that arrive within 500 ms of the last accepted one.
 */
internal abstract class DebouncedClickListener : View.OnClickListener {

    companion object {

        /**
         * Shared by every instance, so a click on one view suppresses clicks on all others for 500
         * ms. It starts at class-load time.
         */
        private var lastClickTime: Long = SystemClock.elapsedRealtime()
    }

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < 500L) return
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(view: View)
}
