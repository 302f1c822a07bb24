package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

class BatchEventLogger(
    loggingDetails: LoggingDetails,
    maxInMemoryStorage: Int,
    private val maxRetries: Int = 5
) : EventLogger(UploadType.BATCH, loggingDetails, maxInMemoryStorage, maxRetries) {

    /**
     * Entries from memory are written to the database first, then every listed entry is deleted;
     * the pending count is refreshed last to reflect the deletion.
     */
    override suspend fun persistEvents(eventDumpList: List<DumpEntry>, fromInMemory: Boolean) {
        if (fromInMemory) {
            database.updateDumpEntries(eventDumpList)
        }
        database.deleteDumpEntries(eventDumpList.map { it.localId })
        database.updateLastSyncTime(maxRetries, -10)
        refreshPendingCount()
    }
}
