package com.quadarix.bobblesdk.core.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import java.io.File
import java.util.PriorityQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Who fetches a resource: OkHttp into a file, or Glide into its own disk cache.
 */
enum class DownloadLibrary {
    OKHTTP, GLIDE
}

private val downloadQueue = PriorityQueue<PrioritizedResource>()
private val downloadTimeouts = HashMap<Any?, Long>()
private val serialDownloads = Mutex()

/**
 * Downloads [url] into destDir/fileName (with Glide, into Glide's cache). With priority download
 * enabled, waiting requests start in order of [priority], lowest first; without parallel download,
 * one at a time.
 */
suspend fun download(
    url: String,
    destDir: String,
    fileName: String,
    priority: Int,
    range: String? = null,
    timeoutInMillis: Long = -1,
    library: DownloadLibrary = DownloadLibrary.OKHTTP
): Result<Unit> {
    if (DownloadDataStore.enablePriorityDownload.getOnce() != true) {
        return fetch(url, destDir, fileName, range, timeoutInMillis, library)
    }
    val deferred = CompletableDeferred<Result<Unit>>()
    synchronized(downloadQueue) {
        downloadQueue.add(PrioritizedResource(url, destDir, fileName, priority, range, library, deferred))
        downloadTimeouts[deferred] = timeoutInMillis
    }
    BobbleCoreSDK.applicationScope.launch(BobbleDispatcher.download) {
        val (next, timeout) = synchronized(downloadQueue) {
            downloadQueue.poll()?.let { it to (downloadTimeouts.remove(it.deferred) ?: timeoutInMillis) }
        } ?: return@launch
        next.deferred?.complete(fetch(next.url, next.path, next.fileName, next.range, timeout, next.library))
    }
    return deferred.await()
}

private suspend fun fetch(
    url: String,
    destDir: String,
    fileName: String,
    range: String?,
    timeoutInMillis: Long,
    library: DownloadLibrary
): Result<Unit> {
    val parallel = DownloadDataStore.enableParallelDownload.getOnce() == true
    val block: suspend () -> Result<Unit> = {
        when (library) {
            DownloadLibrary.GLIDE -> withContext(BobbleDispatcher.downloadWork) {
                runCatching {
                    Glide.with(BobbleCoreSDK.applicationContext).downloadOnly().load(url).submit().get()
                    Unit
                }
            }
            DownloadLibrary.OKHTTP -> CoreRetrofitClient.downloadFile(url, destDir, fileName, range, timeoutInMillis)
        }
    }
    return if (parallel) block() else serialDownloads.withLock { block() }
}

/**
 * Downloads [url] in [parts] byte ranges and joins them into destDir/fileName; a server that does
 * not tell the length gets a single download.
 */
suspend fun downloadInParts(
    url: String,
    destDir: String,
    fileName: String,
    priority: Int,
    timeoutInMillis: Long = -1,
    parts: Int = 4
): Result<Unit> {
    val totalBytes = CoreRetrofitClient.getTotalBytes(url, timeoutInMillis)
    if (totalBytes <= 0 || totalBytes < parts) {
        return download(url, destDir, fileName, priority, timeoutInMillis = timeoutInMillis)
    }
    val partSize = totalBytes / parts
    val partNames = (0 until parts).map { "$fileName.part$it" }
    for (index in 0 until parts) {
        val start = index * partSize
        val end = if (index == parts - 1) totalBytes - 1 else start + partSize - 1
        download(url, destDir, partNames[index], priority, "bytes=$start-$end", timeoutInMillis).onFailure { error ->
            partNames.forEach { FileUtil.delete(FileUtil.join(destDir, it)) }
            return Result.failure(error)
        }
    }
    return runCatching {
        File(destDir, fileName).outputStream().use { out ->
            partNames.forEach { part -> File(destDir, part).inputStream().use { it.copyTo(out) } }
        }
    }.also { partNames.forEach { FileUtil.delete(FileUtil.join(destDir, it)) } }
}
