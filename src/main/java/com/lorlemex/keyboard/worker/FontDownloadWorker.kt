/*
 * Runs as a WorkManager job that synchronously downloads the URL from its input data, passing the
 * NAME input as the download directory and naming the file after the URL's last path segment.
 */
package com.lorlemex.keyboard.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.Worker
import download.DownloadKeys
import com.androidnetworking.AndroidNetworking

class FontDownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        try {
            val url = inputData.getString(DownloadKeys.URL)!!
            val name = inputData.getString(DownloadKeys.NAME)
            val splitUrl = url.split("/")
            if (splitUrl.size >= 0) {
                // For example, a URL ending in "fonts/a.ttf" gives the file name "a.ttf".
                val fileName = splitUrl[splitUrl.size - 1]
                AndroidNetworking.download(
                    url,
                    name,
                    fileName
                ).build().executeForDownload()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception, including a missing URL, is only printed, and the job still reports
        // success, so WorkManager does not retry it.
        return Result.success()
    }
}
