/*
 * Holds an optional language id, defaulting to null, for Moshi serialization.
 */
package com.lorlemex.keyboard.languages

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AutoDownloadLanguage(
    val languageId: Long? = null,
)
