/*
 * Device identifiers carried in an upload body's meta; both nullable.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiUploadMeta(
    val deviceId: String?,
    val advertisingId: String?
)
