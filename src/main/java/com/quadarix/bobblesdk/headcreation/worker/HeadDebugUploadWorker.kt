/*
 * Saves a bitmap that failed head creation as a PNG file and uploads it later in the background as
 * a multipart request. saveToFailedImages writes the file under a debug directory and enqueues a
 * one-time job. That job carries only the file path and waits for a network connection. doWork
 * reads the path back, uploads the file, and deletes it once the upload succeeds or the attempts
 * run out. A missing path or file ends the job at once, and retries use exponential backoff
 * starting at one hour.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.graphics.Bitmap
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

internal class HeadDebugUploadWorker(appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val imagePath = params.inputData.getString("image_path") ?: return@withContext Result.failure()
        if (!FileUtil.exists(imagePath)) return@withContext Result.failure()
        // Any exception thrown while building or sending the upload becomes null here, so it takes
        // the same retry branch as an unsuccessful response.
        val tagResponse = runCatching {
            com.androidnetworking.AndroidNetworking.upload(HeadApi.instance.uploadRequest())
                .addMultipartFile("inputImage", File(imagePath))
                .addQueryParameter(
                    BobbleCoreSDK.appController.getApiParamsBuilder().withVersion()
                        .withDeviceId().withClientId().build()
                )
                .setOkHttpClient(BobbleHeadSDK.okHttpClient).build().executeForString()
        }.getOrNull()
        if (tagResponse?.isSuccess == true) {
            FileUtil.delete(imagePath)
            Result.success()
        } else {
            // Give up on the image after the third attempt
            if (runAttemptCount == 3) {
                // Deleting before failing means the saved PNG is not left on disk once WorkManager
                // stops scheduling this job.
                FileUtil.delete(imagePath)
                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    companion object {
        /**
         * This is a getter, so the directory path is worked out again on every access rather than
         * stored once.
         */
        private val failedImagesDir: String
            get() = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "debug", "failed_images")

        @Throws(FileNotFoundException::class)
        fun saveToFailedImages(bitmap: Bitmap) {
            // The millisecond timestamp is the only part of the file name that changes from one
            // saved image to the next.
            val fileName = "${System.currentTimeMillis()}.png"
            val imagePath = FileUtil.join(failedImagesDir, fileName)
            FileOutputStream(imagePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val workData =
                Data.Builder().putString("image_path", imagePath).build()
            val headDebugUploadWorker =
                OneTimeWorkRequestBuilder<HeadDebugUploadWorker>().setInputData(workData)
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    ).setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS).build()
            // Without a WorkManager the method returns with the PNG already written and no upload
            // job queued.
            val workManager = BobbleCoreSDK.getWorkManager() ?: return
            workManager.enqueue(headDebugUploadWorker)
        }
    }
}
