package com.quadarix.bobblesdk.content.utils

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit

/**
 * Fetches the details of sticker packs the user added by id and stores the packs not yet stored.
 */
class StickerPackDownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val packIdArray = inputData.getIntArray("pack_id_list")
            ?: return Result.success()

        for (id in packIdArray) {
            try {
                val dao = ContentRoomDB.getDatabase().getRecentStickersDao()
                if (dao.getAllPacks().none { it.idAsInt == id }) {
                    val stickerPack = ContentApiHelper.getStickerPackDetails(id)
                    if (stickerPack.isSuccess) {
                        dao.insert(StickerPackModel(stickerPack.getOrThrow().stickerPack, isAutoDownloaded = false))
                    }
                }
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }
        return Result.success()
    }

    companion object {
        fun enqueue(stickerPackIdList: IntArray) {
            if (stickerPackIdList.isEmpty()) return

            val inputData = Data.Builder()
                .putIntArray("pack_id_list", stickerPackIdList)
                .build()

            val downloadPackRequest =
                OneTimeWorkRequest.Builder(StickerPackDownloadWorker::class.java)
                    .setInputData(inputData)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                    .build()

            val workManager = BobbleCoreSDK.getWorkManager() ?: return
            workManager.enqueue(downloadPackRequest)
        }
    }
}
