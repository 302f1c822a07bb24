/*
 * Holds display text, actions, trackers, and light- and dark-theme background and icon image
 * strings; widthPercentage defaults to 30 and textColor to a hex colour.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.lorlemex.keyboard.model.ads.Trackers

@Keep
data class Ctas(
    var text: String? = null,
    var actions: List<Actions>? = null,
    var trackers: Trackers? = null,
    var darkThemeBackgroundImage: String? = null,
    var darkThemeIconImage: String? = null,
    var lightThemeBackgroundImage: String? = null,
    var lightThemeIconImage: String? = null,
    var widthPercentage: Int = 30,
    var textColor: String = "#2998fb",
)
