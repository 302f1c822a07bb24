/*
 * Emoji mapping toggle, enabled by default, with an optional URL.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class AgnosticEmojiMappingSettings(
    val enable: Boolean = true,
    val url: String? = null
)
