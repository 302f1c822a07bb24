/*
 * Holds icon details, white- and black-listed emoji lists, package sets and an optional fieldType
 * pattern, all nullable.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.KotlinRegex

@JsonClass(generateAdapter = true)
data class Setting(
    val iconDetails: IconDetails?,
    val whiteListedEmojis: List<String?>?,
    val blackListedEmojis: List<String?>?,
    val packageSets: List<String?>?,
    @KotlinRegex
    val fieldType: Regex?
)
