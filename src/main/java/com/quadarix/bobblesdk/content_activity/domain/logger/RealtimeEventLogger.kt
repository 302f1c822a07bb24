package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

class RealtimeEventLogger(
    loggingDetails: LoggingDetails,
    maxInMemoryStorage: Int,
    private val delegateEventLogger: EventLogger,
    private val maxRetries: Int = 5
) : EventLogger(UploadType.REALTIME, loggingDetails, maxInMemoryStorage, maxRetries) {

    override suspend fun persistEvents(eventDumpList: List<DumpEntry>, fromInMemory: Boolean) {
        if (fromInMemory) {
            database.updateDumpEntries(eventDumpList)
        }
        // The ids are given the delegate's upload type in place of this logger's, so the delegate
        // retries them; the delete below drops only those that have used up their retries.
        database.updateUploadType(
            eventDumpList.map { it.localId },
            this.uploadType,
            delegateEventLogger.uploadType
        )
        database.deleteDumpEntries(eventDumpList.filter { (it.retryHistory?.retryCount ?: 0) >= maxRetries }.map { it.localId })
        // Both counts are refreshed before the delegate is asked to sync, so syncIfPossible runs
        // on current counts.
        delegateEventLogger.refreshPendingCount()
        refreshPendingCount()
        delegateEventLogger.syncIfPossible()
    }

}
