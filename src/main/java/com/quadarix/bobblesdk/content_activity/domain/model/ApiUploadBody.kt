/*
 * Upload payload: device metadata plus the content events to send.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiUploadBody(
    val meta: ApiUploadMeta,
    val records: List<ContentEvent>
)
