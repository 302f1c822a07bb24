/*
 * Room table row wrapping one content event with its upload type and optional retry history; Room
 * assigns localId on insert.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity
@JsonClass(generateAdapter = true)
data class DumpEntry(
    val uploadType: UploadType,
    @Embedded val retryHistory: RetryHistory? = null,
    @Embedded val events: ContentEvent
) {
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0
}
