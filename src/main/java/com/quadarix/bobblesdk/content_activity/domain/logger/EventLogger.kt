/*
 * Buffers content events in memory for one upload type, writes them to a database dump when the
 * buffer grows too large, and uploads them to the network in batches. logEvent adds each event to
 * the buffer, then either starts a quick upload of the buffer plus up to 50 dump entries, or moves
 * the buffer to disk. syncIfPossible reads getSyncStatus and either runs sync at once or schedules
 * a ContentEventSyncWorker for the time left in the request interval. Every upload goes through
 * uploadToNetwork, which holds a Mutex, encrypts the JSON body and reports the outcome to an
 * onCommit callback, so that callers delete or re-persist entries before the lock is released.
 * Subclasses decide in persistEvents how entries from a failed upload are stored.
 */
package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB
import com.quadarix.bobblesdk.content_activity.domain.model.ApiUploadBody
import com.quadarix.bobblesdk.content_activity.domain.model.ApiUploadMeta
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.RetryHistory
import com.quadarix.bobblesdk.content_activity.domain.model.SyncState
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.domain.network.ContentActivityNetwork
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * maxInMemoryStorage is the buffer size above which events are written to the dump, and maxRetries
 * is passed to the database when counting pending entries.
 */
abstract class EventLogger(
    val uploadType: UploadType,
    var loggingDetails: LoggingDetails,
    private val maxInMemoryStorage: Int,
    private val maxRetries: Int,
) {
    companion object {
    }

    /**
     * Set from the result of scheduleAfter and cleared at the start of every uploadToNetwork call;
     * while it is true, checkSyncAllowed blocks quick uploads.
     */
    private var workerScheduled = false
    private var totalLoggedCount = 0L
    private var totalUploadedCount = 0L

    private val lock = Mutex()

    /**
     * Time in milliseconds of the last upload attempt, whether it succeeded or failed; it starts
     * at 0, so the first interval check passes.
     */
    private var lastSyncTime = 0L
    /**
     * Running estimate of the events that still await upload; refreshPendingCount recomputes it
     * and logEvent increments it when no quick upload starts.
     */
    private var pendingCount = 0
    protected val database by lazy { ContentActivityDB.getDatabase().getDao() }

    private var pendingEvents = CopyOnWriteArrayList<ContentEvent>()

    /**
     * Takes a snapshot and then removes each event in it, so an event added at the same time but
     * after the snapshot stays buffered for a later batch.
     */
    private fun takePendingEvents(): List<ContentEvent> {
        val events = pendingEvents.toList()
        events.forEach { pendingEvents.remove(it) }
        return events
    }

    /**
     * Each event becomes its own DumpEntry; by default the retry history holds zero retries and
     * the current time.
     */
    private fun moveToDump(list: List<ContentEvent>, retryHistory: RetryHistory? = RetryHistory(0, System.currentTimeMillis())) {
        val dao = ContentActivityDB.getDatabase().getDao()
        dao.updateDumpEntries(
            list.map {
                DumpEntry(uploadType = uploadType, retryHistory = retryHistory, events = it)
            }
        )
    }

    /**
     * Called when an upload fails; fromInMemory is true for entries built from the buffer and
     * false for entries read back from the dump.
     */
    abstract suspend fun persistEvents(dumpEntries: List<DumpEntry>, fromInMemory: Boolean)

    fun refreshPendingCount() {
        // Adds the database count for this type and maxRetries to the buffer size; for example, 7
        // stored and 3 buffered gives 10.
        pendingCount = database.getRetryCount(uploadType,maxRetries) + pendingEvents.size
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "refreshPendingCount: pendingEventCount updated to: $pendingCount", null))
    }

    fun reset() {}

    /**
     * On failure the whole list is persisted as in-memory entries, including any entries that were
     * read from the dump; afterwards syncIfPossible checks whether more can be sent.
     */
    private suspend fun quickUpload(quickList: List<DumpEntry>) {
        val events = quickList.map { it.events }
        uploadToNetwork(events) { success ->
            if (success) {
                database.deleteDumpEntries(quickList.map { it.localId })
                refreshPendingCount()
            } else {
                persistEvents(quickList, fromInMemory = true)
            }
        }
        syncIfPossible()
    }

    suspend fun logEvent(event: ContentEvent): Unit = coroutineScope {
        totalLoggedCount++
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "logged - $uploadType - $event", null))

        pendingEvents.add(event)
        // check if event should go direct upload/quick upload

        if (pendingCount + 1 >= loggingDetails.minimumNumActivities && checkSyncAllowed()) {
            val list = takePendingEvents()
            val dumpList = database.getDumpEntries(uploadType, 50)
            launch {
                quickUpload(list.map { DumpEntry(uploadType, events = it) } + dumpList)
            }
            return@coroutineScope
        } else {
            // check if we should push memory to disk
            if (pendingEvents.size > maxInMemoryStorage) {
                val events = takePendingEvents()
                launch {
                    moveToDump(events)
                }
            }
        }
        // no quick upload was started, so the event stays pending
        pendingCount++
    }

    /**
     * requestIntervalSeconds is turned into milliseconds; an interval of 60 requires more than
     * 60000 ms since lastSyncTime.
     */
    private fun checkSyncAllowed() =
        !workerScheduled &&
                !lock.isLocked &&
                System.currentTimeMillis() - lastSyncTime > loggingDetails.requestIntervalSeconds * 1000 &&
                NetworkUtil.isInternetConnected(ContentActivitySDK.appContext)

    private fun isPendingAboveThreshold() =
        pendingCount > 0 &&
                pendingCount >= loggingDetails.minimumNumActivities

    /**
     * The checks run in order and the first match wins; isFromWorker lets the scheduled worker
     * itself get past the WorkerScheduled check.
     */
    fun getSyncStatus(isFromWorker: Boolean = false): SyncState {
        return when {
            lock.isLocked -> SyncState.Succeeded
            !isPendingAboveThreshold() -> SyncState.Idle
            !NetworkUtil.isInternetConnected(ContentActivitySDK.appContext) -> SyncState.ConstraintsNotMet("NoInternet")
            System.currentTimeMillis() - lastSyncTime < loggingDetails.requestIntervalSeconds * 1000 -> SyncState.ConstraintsNotMet(
                "TooEarly"
            )

            workerScheduled && !isFromWorker -> SyncState.ConstraintsNotMet("WorkerScheduled")
            else -> SyncState.Running
        }
    }

    suspend fun syncIfPossible() {
        val status = getSyncStatus()
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "syncIfPossible: status = $status", null))
        if (status is SyncState.Succeeded || status is SyncState.Idle) return

        when (status) {
            SyncState.Running -> sync()
            is SyncState.ConstraintsNotMet -> {
                // With an interval of 60 and the last attempt 45 s ago, the delay is 15 s; if 90 s
                // have passed (for example when there is no internet), the delay is -30, which is
                // raised to 0.
                val lastScheduledAgoSeconds = (System.currentTimeMillis() - lastSyncTime) / 1000
                val initialDelaySeconds = loggingDetails.requestIntervalSeconds - lastScheduledAgoSeconds
                workerScheduled = ContentEventSyncWorker.scheduleAfter(
                    uploadType,
                    initialDelayInSec = initialDelaySeconds.coerceAtLeast(0),
                    backOffDurationInSec = loggingDetails.backOffDelaySeconds
                )
            }

            else -> {}
        }
    }

    suspend fun sync(): Boolean {
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "onSync called: $uploadType", null))
        val list = takePendingEvents()
        val dumpList = database.getDumpEntries(uploadType, 50)
        // Buffer events come first, followed by up to 50 dump entries.
        val totalEvents = list + dumpList.map { it.events }
        val uploadOutcome = uploadToNetwork(totalEvents) { success ->
            if (success) {
                // Only dump entries are deleted on success, because buffer events were never
                // stored.
                database.deleteDumpEntries(dumpList.map { it.localId })
                refreshPendingCount()
            } else {
                persistEvents(
                    dumpEntries = list.map { DumpEntry(uploadType, events = it) }, fromInMemory = true
                )
                persistEvents(
                    dumpEntries = dumpList, fromInMemory = false
                )
            }
        }
        // Checks the status again, so dump entries beyond the 50 taken can be uploaded or handed
        // to a worker.
        syncIfPossible()
        return uploadOutcome
    }

    private suspend fun uploadToNetwork(events: List<ContentEvent>, onCommit: suspend (Boolean) -> (Unit)): Boolean {
        workerScheduled = false
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork: Attempting lock", null))
        lock.withLock {
            if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork: Lock acquired", null))
            try {
                // An empty batch counts as a success and makes no network call.
                if (events.isEmpty()) {
                    onCommit(true)
                    return true
                }
                val deviceId = BobbleCoreSDK.appController.getAppElement(AppElements.DEVICE_ID)
                val gaid = BobbleCoreSDK.appController.getAppElement(AppElements.GAID)
                val uploadBody = ApiUploadBody(
                    meta = ApiUploadMeta(deviceId, gaid), records = events
                )

                if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - $uploadType - ${events.count()}", null))
                // Encryption runs on the IO dispatcher; mapCatching turns an exception from
                // uploadData into a failed Result.
                val encryptedBody = withContext(Dispatchers.IO) {
                    BobbleCoreSDK.appController.getEncryptionManager().encrypt(
                        BobbleCoreSDK.moshi.adapter(ApiUploadBody::class.java).toJson(
                            uploadBody
                        )
                    )
                }
                val uploadResult = encryptedBody.mapCatching { ContentActivityNetwork.uploadData(it) }
                uploadResult.onSuccess {
                    totalUploadedCount += events.count()
                    if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - success", null))
                }.onFailure { ex ->
                    if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - failure", ex))
                }
                val success = uploadResult.isSuccess
                // The commit runs while the lock is still held, so deletes or re-persists finish
                // before another upload can start.
                onCommit(success)
                return success
            } finally {
                // Runs even on the early empty return or an exception, so every attempt restarts
                // the request interval.
                lastSyncTime = System.currentTimeMillis()
            }
        }
    }
}
