/*
 * Holds four batching and retry settings; the defaults fill any field absent from decoded JSON.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoggingDetails(
    val minimumNumActivities: Int = 1,
    val requestIntervalSeconds: Long = 30,
    val backOffDelaySeconds: Long = 5,
    val maxRetryCount: Int = 5
)
