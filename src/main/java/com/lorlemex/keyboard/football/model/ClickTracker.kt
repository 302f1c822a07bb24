/*
 * Holds a tracker's type and its URL as two immutable strings.
 */
package com.lorlemex.keyboard.football.model

data class ClickTracker(
    val type: String,
    val url: String
)
