/*
 * Holds mutable settings with defaults, so any property can be omitted when constructing one.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class MemePromptSettings(
    var deeplink: String? = null,
    var enable: Boolean = false,
    var maxCount: Int = 3,
    var minKBSessionCount: Int = 10,
    var repeatKBSessionCount: Int = 10,
    var text: HashMap<String, String> = HashMap()
)
