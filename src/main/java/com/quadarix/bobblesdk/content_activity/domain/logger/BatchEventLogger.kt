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
     * Entries from memory are written to the database first; of the listed entries only those that
     * have used up their retries are deleted, and the rest stay for the next sync. The pending
     * count is refreshed last.
     */
    override suspend fun persistEvents(eventDumpList: List<DumpEntry>, fromInMemory: Boolean) {
        if (fromInMemory) {
            database.updateDumpEntries(eventDumpList)
        }
        database.deleteDumpEntries(eventDumpList.filter { (it.retryHistory?.retryCount ?: 0) >= maxRetries }.map { it.localId })
        database.updateLastSyncTime(maxRetries, -10)
        refreshPendingCount()
    }
}
