package com.quadarix.bobblesdk.content_activity.domain.data

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

/**
 * Entries are addressed by integer localIds, so deletes and upload-type changes take lists of
 * those ids instead of whole DumpEntry objects.
 */
interface ContentActivityDao {

    fun insertDumpEntries(dumpEntries: List<DumpEntry>)

    fun updateDumpEntries(dumpEntries: List<DumpEntry>)

    fun deleteDumpEntries(localIds: List<Int>)

    fun updateLastSyncTime(type: Int, time: Long)

    fun getDumpEntries(uploadType: UploadType, limit: Int): List<DumpEntry>

    fun updateUploadType(localIds: List<Int>, oldType: UploadType, newType: UploadType)

    fun getRetryCount(uploadType: UploadType, maxRetries: Int): Int
}
