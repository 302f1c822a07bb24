/*
 * Carries one button's text, deeplink and colours as plain strings.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.data

import androidx.annotation.Keep

@Keep
data class NativeAdCtaItemButtonConfig(
    val text: String,
    val deeplink: String,
    val textColor: String,
    val backgroundColor: String
)
