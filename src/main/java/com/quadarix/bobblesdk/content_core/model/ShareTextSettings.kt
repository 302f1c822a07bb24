/*
 * Share-text limits and time window, with every field nullable and defaulting to null, so any
 * subset may arrive.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareTextSettings(
    val dailyMaxCount: Int? = null,
    val endTime: String? = null,
    val maxCount: Int? = null,
    val repeatShareCount: Int? = null,
    val startTime: String? = null
)
