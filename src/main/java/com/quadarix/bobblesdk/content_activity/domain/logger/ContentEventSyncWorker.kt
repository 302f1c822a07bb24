/*
 * Runs a sync for one upload type in the background once a network is connected. scheduleAfter
 * stores the type's ordinal in the input data and enqueues a unique one-time request named after
 * the type, with an initial delay and exponential backoff. doWork reads that ordinal back, awaits
 * ContentEventLogger.syncAsync and turns the outcome into success, retry or failure. Retry is
 * chosen only while ContentEventLogger allows it for the type and the run attempt count is under
 * that type's max retries, so WorkManager's backoff spaces out the repeated attempts.
 */
package com.quadarix.bobblesdk.content_activity.domain.logger

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkerParameters
import androidx.work.await
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import java.util.concurrent.TimeUnit

/**
 * A class representing a WorkManager worker for syncing content events.
 *
 * @param appContext The application context.
 * @param params The parameters for the worker.
 */
class ContentEventSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {

        /**
         * Enqueues a unique one-time sync for [uploadType], keeping any already pending one.
         *
         * @return true if the work was enqueued successfully, false otherwise.
         */
        suspend fun scheduleAfter(
            uploadType: UploadType,
            initialDelayInSec: Long,
            backOffDurationInSec: Long
        ): Boolean {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "ContentEventSyncWorker",
                        "Scheduling worker for $uploadType after $initialDelayInSec secs"
                    )
                )
            }
            // With no WorkManager from BobbleCoreSDK, nothing is enqueued and the call reports
            // false.
            val workManager = BobbleCoreSDK.getWorkManager() ?: return false
            // The type travels as its ordinal, so doWork relies on UploadType keeping the same
            // order between scheduling and running.
            val inputData = Data.Builder()
                .putInt("uploadType", uploadType.ordinal)
                .build()
            val uploadWorkRequest: OneTimeWorkRequest =
                OneTimeWorkRequestBuilder<ContentEventSyncWorker>()
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setInputData(inputData)
                    .setInitialDelay(initialDelayInSec, TimeUnit.SECONDS)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        backOffDurationInSec,
                        TimeUnit.SECONDS
                    )
                    .build()
            // The unique name is the type's string form, so each upload type has at most one
            // pending request. With KEEP, a second call while one is pending leaves the first
            // request in place, its delay included.
            val op = workManager.enqueueUniqueWork(
                uploadType.toString(),
                ExistingWorkPolicy.KEEP,
                uploadWorkRequest
            )
            // Suspends until WorkManager settles the enqueue; any state other than SUCCESS yields
            // false.
            return op.await() is Operation.State.SUCCESS
        }
    }

    /**
     * Performs the background task of syncing content events.
     *
     * @return The result of the background task.
     */
    override suspend fun doWork(): Result {
        // Missing input falls back to BATCH's ordinal. An ordinal outside the enum's range would
        // throw here.
        val uploadType = UploadType.values()[inputData.getInt("uploadType", UploadType.BATCH.ordinal)]
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "ContentEventSyncWorker",
                    "ContentEventSyncWorker called for $uploadType, runAttemptCount:$runAttemptCount"
                )
            )
        }
        val success = ContentEventLogger.syncAsync(uploadType).await()
        if (success) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "ContentEventSyncWorker",
                        "ContentEventSyncWorker $uploadType success"
                    )
                )
            }
            return Result.success()
        }
        // runAttemptCount is 0 on the first run. With a max of 5, failed runs 0 to 4 return retry,
        // and run 5 fails because 5 < 5 is false, so there are at most six runs.
        if (ContentEventLogger.canRetry(uploadType)
            && runAttemptCount < ContentEventLogger.getMaxRetries(uploadType)
        ) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "ContentEventSyncWorker",
                        "ContentEventSyncWorker $uploadType retry"
                    )
                )
            }
            return Result.retry()
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "ContentEventSyncWorker",
                    "ContentEventSyncWorker $uploadType failed"
                )
            )
        }
        // A failed result counts as finished work, so KEEP no longer blocks a later scheduleAfter
        // for this type.
        return Result.failure()
    }
}
