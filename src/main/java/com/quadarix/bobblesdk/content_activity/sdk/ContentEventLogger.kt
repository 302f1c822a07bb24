/*
 * Routes named content events to a batch or a realtime logger, chosen per event from
 * configuration, and does all of this on one dedicated background thread. Starting that thread
 * runs setup only once SDK initialisation has released its latch. Setup collects configuration and
 * logging details from the data store, refreshes pending counts and tries a first sync. Every
 * coroutine here runs in one scope bound to that thread's looper, so shared fields such as
 * eventConfig are read and written on that thread. syncAsync, canRetry and getMaxRetries give
 * worker-driven sync its result and retry policy for each upload type.
 */
package com.quadarix.bobblesdk.content_activity.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDataStore
import com.quadarix.bobblesdk.content_activity.domain.logger.BatchEventLogger
import com.quadarix.bobblesdk.content_activity.domain.logger.EventLogger
import com.quadarix.bobblesdk.content_activity.domain.logger.RealtimeEventLogger
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent
import com.quadarix.bobblesdk.content_activity.domain.model.EventMetadata
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.SyncState
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.asCoroutineDispatcher

object ContentEventLogger {
    private const val MAX_IN_MEMORY_STORAGE = 5

    /**
     * onLooperPrepared runs on the new thread before its message loop begins, so blocking on the
     * latch here holds back every queued coroutine until initialisation is done.
     */
    internal val handlerThread = object : HandlerThread("content-activity") {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            ContentActivitySDK.initialisationLatch.await()
            init()
        }
    }

    /**
     * HandlerThread.getLooper waits until the looper is prepared, so the first access from another
     * thread blocks until the thread is running.
     */
    internal val handler by lazy {
        Handler(handlerThread.looper)
    }

    /**
     * SupervisorJob stops one failing child from cancelling the others. The immediate dispatcher
     * runs work inline when already on the handler thread and posts it otherwise.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + handler.asCoroutineDispatcher().immediate) }

    private class CrashHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Failures are recorded only when LogKeeper is enabled; otherwise they are swallowed
         * without a trace.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    log = LogKeeper.Log("ContentEventLogger", "wtf!! something got crashed", exception)
                )
            }
        }
    }

    private val EXCEPTION_HANDLER = CrashHandler()

    /**
     * These defaults stay in use until init receives non-null details from the data store.
     */
    internal val batchEventLogger: EventLogger = BatchEventLogger(
        loggingDetails = LoggingDetails(MAX_IN_MEMORY_STORAGE, 120, 10),
        maxInMemoryStorage = MAX_IN_MEMORY_STORAGE
    )
    internal val realtimeEventLogger: EventLogger = RealtimeEventLogger(
        loggingDetails = LoggingDetails(1, 30, 5),
        maxInMemoryStorage = MAX_IN_MEMORY_STORAGE,
        delegateEventLogger = batchEventLogger
    )

    /**
     * Starts empty, so log drops every event that arrives before the first configuration emission.
     */
    internal var eventConfig = mapOf<String, EventMetadata>()

    private fun init() {
        scope.launch(EXCEPTION_HANDLER) {
            ContentActivityDataStore.eventConfig.getFlow().collect {
                // Null emissions are skipped so the last known configuration is kept.
                if (it != null) {
                    eventConfig = it
                }
            }
        }
        scope.launch(EXCEPTION_HANDLER) {
            ContentActivityDataStore.realtimeLoggingDetails.getFlow().collect { details ->
                if (details != null) {
                    realtimeEventLogger.loggingDetails = details
                }
            }
        }
        scope.launch(EXCEPTION_HANDLER) {
            ContentActivityDataStore.batchLoggingDetails.getFlow().collect { details ->
                if (details != null) {
                    batchEventLogger.loggingDetails = details
                }
            }
        }
        // Each logger refreshes its pending count before trying to sync, so the sync decision sees
        // events that were already persisted.
        scope.launch {
            realtimeEventLogger.refreshPendingCount()
            realtimeEventLogger.syncIfPossible()
            batchEventLogger.refreshPendingCount()
            batchEventLogger.syncIfPossible()
        }
        addBroadcastListener()
    }

    fun start() {
        handlerThread.start()
    }

    fun destroy() {
        // The scope is cancelled before the looper quits, and it cannot be reused afterwards, so
        // later launches do nothing.
        scope.cancel()
        handlerThread.quit()
    }

    fun log(eventName: String, eventMeta: String?) {
        // Events logged before start() or after the thread has quit are dropped.
        if (!handlerThread.isAlive) {
            return
        }

        scope.launch(EXCEPTION_HANDLER) {
            // An event name that has no configuration entry is dropped without logging.
            val meta = eventConfig[eventName] ?: return@launch
            when (meta.uploadType) {
                UploadType.BATCH -> batchEventLogger
                UploadType.REALTIME -> realtimeEventLogger
            }.apply {
                this.logEvent(ContentEvent(eventName, eventMeta))
                syncIfPossible()
            }
        }
    }

    /**
     * For example, a BATCH logger in Running state returns the sync result, and a failed sync
     * returns false. A REALTIME logger always returns true after syncing, which matches canRetry
     * refusing REALTIME. ConstraintsNotMet returns false.
     */
    fun syncAsync(uploadType: UploadType): Deferred<Boolean> = scope.async {
        val logger = when (uploadType) {
            UploadType.BATCH -> batchEventLogger
            UploadType.REALTIME -> realtimeEventLogger
        }
        val syncStatus = logger.getSyncStatus(isFromWorker = true)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                log = LogKeeper.Log("ContentEventLogger", "syncAsync: syncStatus: $syncStatus")
            )
        }
        when (syncStatus) {
            is SyncState.ConstraintsNotMet -> false
            is SyncState.Idle -> true
            is SyncState.Running -> {
                val result = logger.sync()
                if (uploadType == UploadType.REALTIME) {
                    true
                } else {
                    result
                }
            }
            is SyncState.Succeeded -> true
        }
    }

    private fun addBroadcastListener() {
    }

    private val broadcastListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Resetting inside the scope puts the resets in order with the logging and syncing on
            // the handler thread.
            scope.launch {
                realtimeEventLogger.reset()
                batchEventLogger.reset()
            }
        }
    }

    fun canRetry(uploadType: UploadType): Boolean {
        // Only BATCH uploads are retried.
        return uploadType != UploadType.REALTIME
    }

    fun getMaxRetries(uploadType: UploadType): Int {
        // Reads the current details, which the data store may have replaced after startup.
        return when (uploadType) {
            UploadType.BATCH -> batchEventLogger.loggingDetails
            UploadType.REALTIME -> realtimeEventLogger.loggingDetails
        }.maxRetryCount
    }
}
