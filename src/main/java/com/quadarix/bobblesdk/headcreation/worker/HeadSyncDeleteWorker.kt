package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient
import java.util.concurrent.TimeUnit

/**
 * Marks a deleted head as deleted on the sync server too, retrying until the server takes it.
 */
internal class HeadSyncDeleteWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val serverSyncId = params.inputData.getString(KEY_SERVER_SYNC_ID) ?: return Result.failure()
        return runCatching { HeadSyncClient.deleteSyncedHead(serverSyncId) }.fold(
            onSuccess = { Result.success() },
            onFailure = {
                BLog.d(WorkerTags.tag(), "Server head delete failed, will re-attempt", it)
                Result.retry()
            }
        )
    }

    companion object {
        private const val KEY_SERVER_SYNC_ID = "server_sync_id"

        fun enqueue(serverSyncId: String) {
            val request = OneTimeWorkRequestBuilder<HeadSyncDeleteWorker>()
                .setInputData(Data.Builder().putString(KEY_SERVER_SYNC_ID, serverSyncId).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS).build()
            BobbleCoreSDK.getWorkManager()?.enqueue(request)
        }
    }
}
