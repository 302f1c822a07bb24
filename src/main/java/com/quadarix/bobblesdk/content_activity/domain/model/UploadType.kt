/*
 * Two upload modes, written to and read from JSON as batch and realtime.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.Json

enum class UploadType {
    @Json(name = "batch")
    BATCH,

    @Json(name = "realtime")
    REALTIME
}
