package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient

/**
 * Uploads every head that is not yet synced, mascots aside, to the sync server. Without a login
 * there is nothing to sync to; a failed upload retries the whole run.
 */
internal class HeadSyncUpstreamWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        if (BobbleCoreSDK.crossAppInterface.getLoginCredentials() == null) return Result.success()
        val unsyncedHeads = HeadDB.getInstance().headDao().getAllHeads()
        for (head in unsyncedHeads) {
            if (head.headData.isEmpty()) continue
            runCatching { HeadSyncClient.uploadHeadCharacter(head) }.onFailure {
                BLog.d(WorkerTags.tag(), "Head upload failed, will re-attempt", it)
                return Result.retry()
            }
        }
        return Result.success()
    }
}
