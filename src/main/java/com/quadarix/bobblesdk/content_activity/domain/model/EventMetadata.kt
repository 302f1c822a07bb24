/*
 * Holds the single upload type carried in an event's metadata.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventMetadata(
    val uploadType: UploadType
)
