/*
 * Keeps a deeplink defaulting to empty, plus optional click trackers; @Keep retains it under code
 * shrinking.
 */
package com.android.inputmethod.keyboard.cricketScore

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
data class CricketDefaultDeeplink(
    val deeplink: String? = "",
    val clickTrackers: List<Tracker>? = null,
)
