/*
 * Pairs a tracker type string with its URL; both are required.
 */
package com.android.inputmethod.keyboard.cricketScore

data class ClickTracker(
    val type: String,
    val url: String
)
