/*
 * Holds two nullable image URL strings, under default and hi.
 */
package com.android.inputmethod.keyboard.cricketScore

data class BannerImageURL(
    val default: String?,
    val hi: String?
)
