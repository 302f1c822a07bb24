/*
 * Downloads animated sticker pack details in the background through WorkManager. enqueue stores
 * the id array in the work input under "pack_id_list", and doWork later reads it back from that
 * same key. doWork skips packs already in the database, fetches the rest from the API and stores
 * each one with isAutoDownloaded set to false.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersApiSource
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit

class AnimatedStickerPackDownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // If no id list is present, the work ends as a success and nothing is retried.
        val packIdArray = inputData.getIntArray("pack_id_list")
            ?: return Result.success()

        for(id in packIdArray) {
            // Each id has its own try, so a database or network exception for one pack is logged
            // and the loop continues with the next id.
            try {
                val isDownloaded =
                    AnimatedStickerDB.getInstance().animatedStickerPackDao().isPackPresent(id)

                if (isDownloaded.not()) {
                    val stickerPack = AnimatedStickersApiSource.getAnimatedStickerPackDetails(id)
                    // A failed API result is skipped without logging, and the pack stays absent
                    // until a later call enqueues it again.
                    if(stickerPack.isSuccess) {
                        val model = AnimatedStickerPackModel(
                            stickerPack.getOrThrow().pack,
                            isAutoDownloaded = false
                        )
                        AnimatedStickerDB.getInstance().animatedStickerPackDao()
                            .insertPack(model)
                    }
                }
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        // Success is returned whatever happened to the individual packs.
        return Result.success()
    }

    companion object {
        fun enqueue(stickerPackIdList: IntArray) {

            // An empty array schedules no work at all.
            if (stickerPackIdList.isEmpty()) return

            val inputData = Data.Builder()
                .putIntArray("pack_id_list", stickerPackIdList)
                .build()

            // The request runs only while a network connection is available and carries the ids
            // under the key that doWork reads.
            val downloadPackRequest =
                OneTimeWorkRequest.Builder(AnimatedStickerPackDownloadWorker::class.java)
                    .setInputData(inputData)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                    .build()

            // If the SDK returns no WorkManager, the built request is dropped and the call returns
            // without any error.
            val workManager = BobbleCoreSDK.getWorkManager() ?: return

            workManager.enqueue(downloadPackRequest)

        }
    }
}
