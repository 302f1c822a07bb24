/*
 * Holds display settings for a titled banner: repeat frequency, limit, light and dark theme colors
 * as strings, title, alignment and start index. Moshi generates its JSON adapter, and the integer
 * fields missing from the JSON keep their defaults.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Model class for a banner
 */

@JsonClass(generateAdapter = true)
@Keep
data class Banner(
    var repeatFrequency: Int = Int.MIN_VALUE,
    var limit: Int = Int.MIN_VALUE,
    var lightThemeBackgroundColor: String? = null,
    var lightThemeTitleColor: String? = null,
    var darkThemeBackgroundColor: String? = null,
    var darkThemeTitleColor: String? = null,
    var title: String? = null,
    var titleAlignment: String? = null,
    var startIndex: Int = 0
) {

    companion object {
        const val ALIGNMENT_TYPE_LEFT = "left"
        const val ALIGNMENT_TYPE_CENTER = "center"
        const val ALIGNMENT_TYPE_RIGHT = "right"

    }
}
