package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

/**
 * Neither field has a default, so both keys are required in the JSON.
 */
@JsonClass(generateAdapter = true)
data class RetryHistory(
    val retryCount: Int,
    val lastRetryTime: Long
)
