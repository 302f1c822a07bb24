/*
 * Background cache cleanup run by WorkManager as a one-time job. enqueue schedules it under the
 * unique name "clean-cache" with a 30-minute delay. KEEP leaves an existing request with that name
 * in place, so repeated calls do not restart the timer. When it runs, doWork launches three
 * parallel jobs: it trims the resource downloader cache, asks every module except ContentCoreSDK
 * itself to clean its cache, and deletes sharing files older than ten minutes.
 */
package com.quadarix.bobblesdk.content_core.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanCacheWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {

        // coroutineScope returns only after all three launches finish. An exception from the trim
        // or delete job cancels its siblings and propagates out of doWork instead of reaching
        // Result.success().
        coroutineScope {

            launch {
                ContentResourceDownloader.trimResourceCache()
            }

            launch {
                ContentCoreSDK.forEachModule {
                    // runCatching keeps one module's failing cleanCache from ending the loop over
                    // the remaining modules.
                    runCatching {
                        if (it !is ContentCoreSDK) it.cleanCache()
                    }
                }
            }

            launch {
                withContext(Dispatchers.IO) {
                    // The predicate is true for files at least 600,000 ms old; for example, a file
                    // modified 9 minutes ago gives false.
                    FileUtil.delete(ContentCoreSDK.sharingDirectory) { file ->
                        (System.currentTimeMillis() - file.lastModified()) >= (10 * 60 * 1000)
                    }
                }
            }
        }
        // Indicate whether the task finished successfully with the Result
        return Result.success()
    }

    companion object {
        // 30 minutes
        private const val MIN_TIME_TO_RETAIN_FILES_IN_MS = 30 * 60 * 1000L

        fun enqueue() {
            BLog.d("restrictCacheDir", "CleanCacheWorker.enqueue()")
            val request = OneTimeWorkRequest.Builder(CleanCacheWorker::class.java)
                .setInitialDelay(MIN_TIME_TO_RETAIN_FILES_IN_MS, TimeUnit.MILLISECONDS)
                .build()

            // getWorkManager can return null, and then nothing is scheduled.
            BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork(
                "clean-cache",
                ExistingWorkPolicy.KEEP,
                request
            )
        }
    }
}
