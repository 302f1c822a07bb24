/*
 * Small view helpers: a click listener that ignores repeat taps within 800 ms, and a call that
 * shows or hides the soft keyboard for an activity.
 */
package com.quadarix.bobblesdk.stories_ui.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.setThrottledClickListener(work: () -> Unit) {
    setOnClickListener(object : ThrottledClickListener(800) {
        override fun onThrottledClick(view: View) {
            work()
        }
    })
}

fun toggleKeyboard(activity: Activity, show: Boolean) {
    val focusView = activity.currentFocus
    try {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        } else {
            // Hiding needs the focused view's window token, so with nothing focused the call does
            // nothing.
            if (focusView == null) return
            imm.hideSoftInputFromWindow(
                focusView.windowToken,
                InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }
    } catch (e: Exception) {
        // Failures are printed and swallowed, never thrown to the caller.
        e.printStackTrace()
    }
}
