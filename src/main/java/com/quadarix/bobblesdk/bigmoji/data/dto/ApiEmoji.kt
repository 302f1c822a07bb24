/*
 * Pairs an emoji string with its image entries, empty by default.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiEmoji(
    val emoji: String,
    val images: List<BaseUpdateData> = emptyList(),
)
