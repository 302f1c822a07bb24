package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DumpEntry(
    val uploadType: UploadType,
    val retryHistory: RetryHistory? = null,
    val events: ContentEvent
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var localId: Int = 0
}
