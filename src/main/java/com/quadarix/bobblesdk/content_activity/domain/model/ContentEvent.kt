/*
 * One content event; timestamp and id default to creation time and a random UUID string.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class ContentEvent(
    val eventName: String,
    val eventMeta: String?,
    val eventTimestamp: Long = System.currentTimeMillis(),
    val eventId: String = UUID.randomUUID().toString()
)
