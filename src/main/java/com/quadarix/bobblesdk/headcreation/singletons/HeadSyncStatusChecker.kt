/*
 * Reduces the sync chain's WorkInfo list to one answer by reading only the resources worker: true
 * once it has succeeded, false while it is enqueued, and an exception in any other state.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import androidx.work.WorkInfo

import com.quadarix.bobblesdk.headcreation.worker.HeadResourcesDownloadWorker

object HeadSyncStatusChecker: (List<WorkInfo>) -> Boolean{

    override fun invoke(workInfoList: List<WorkInfo>): Boolean {
        // WorkManager tags each request with its worker class name, so the tag finds that worker's
        // entry.
        val thumbnailStatus = workInfoList.firstOrNull { workInfo ->  workInfo.tags.contains(HeadResourcesDownloadWorker::class.java.name) }
        return when(thumbnailStatus?.state ){
            WorkInfo.State.SUCCEEDED -> true
            WorkInfo.State.ENQUEUED -> false
            WorkInfo.State.BLOCKED, WorkInfo.State.RUNNING, WorkInfo.State.CANCELLED, WorkInfo.State.FAILED -> throw Exception("head sync in blocked")
            null -> throw Exception()
        }
    }
}
