/*
 * Model holding emoji strings and two optional audio URLs; every field has a default.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSound(
    val emojis: List<String> = emptyList(),
    val enlargeAudioURL: String? = null,
    val sendAudioURL: String? = null
)
