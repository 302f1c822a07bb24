/*
 * Fetches resources from remote URLs or bundled app assets into a destination directory. Zip and
 * tar.xz archives are unpacked, and files are written under temporary names before being renamed
 * into place, so the final path exists only after a complete fetch. The blocking downloadResource
 * shares one in-flight download per URL through a map of CountDownLatch objects and runs the work
 * on the RxJava io scheduler. The suspend functions share one Deferred per URL, running on a
 * long-lived supervisor scope. Cache use is tracked in ".0" sidecar files holding last-access
 * times, and restrictCacheDir reads those sidecars to delete the least recently used entries until
 * the registered directories fit a size limit.
 */
package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.prefs.ResourcesCacheDatastore
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANResponse
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal object ResourceDownloader {
    /**
     * Pairs a cached path with the epoch-millisecond timestamp read from its ".0" sidecar;
     * restrictCacheDir uses it to order deletions.
     */
    data class CacheEntry(val filePath: String, val lastAccessedTime: Long)

    /**
     * Blocking variant that returns the final path if it exists once waiting ends. It returns null
     * when async or forceCache is set, or when the file is still absent after a timeout or
     * failure; a timeoutInMillis of -1 waits with no limit.
     */
    fun downloadResource(
        url: String,
        destDir: String,
        async: Boolean = false,
        timeoutInMillis: Long = -1,
        checkCache: Boolean = false,
        forceCache: Boolean = false
    ): String? {
        if (checkCache || forceCache) {
            val filePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
            // Only ".zip" is stripped here, so "cdn/pack.zip" maps to destDir/pack, the directory
            // the archive unpacks into.
            val path = filePath.removeSuffix(".zip")
            if (FileUtil.exists(path))
                return path
        }
        /**
         * A caller that finds an existing latch for the URL waits on that download rather than
         * starting another.
         */
        val downloadCount = queue[url] ?: run {
            val latch = CountDownLatch(1)
            // putIfAbsent settles a race between the get above and this insert: the losing thread
            // takes the winner's latch and returns before starting a second download.
            queue.putIfAbsent(url, latch)?.let { return@run it }
            // downloadResourceInternal reports failure by returning null rather than throwing, so
            // doOnComplete also runs after failed fetches; waiters then decide by checking whether
            // the file exists.
            Completable.fromAction {
                downloadResourceInternal(url, destDir)
            }.doOnComplete {
                // Removing the entry before counting down lets the next call for this URL start a
                // fresh attempt.
                queue.remove(url)?.countDown()
            }.doOnError {
                queue.remove(url)?.countDown()
            }.subscribeOn(Schedulers.io()).subscribe()
            latch
        }

        /**
         * The download keeps running in the background; the caller just doesn't wait for it.
         */
        return if (async || forceCache) null // Cache not available
        else {
            try {
                if (timeoutInMillis == -1L) {
                    downloadCount.await()
                } else {
                    // The boolean telling whether the wait timed out is ignored; the existence
                    // check below decides the result either way.
                    downloadCount.await(timeoutInMillis, TimeUnit.MILLISECONDS)

                }
            } catch (exception: InterruptedException) {
                BLog.printStackTrace(exception)
            }
            val fileName = FileUtil.getFileNameFromUrl(url) ?: return null
            val tempLocation = FileUtil.join(destDir, fileName)
            val location = tempLocation.removeSuffix(".zip")
            if (FileUtil.exists(location))
                location
            else
                null
        }
    }

    /**
     * Suspend variant returning a BobbleResult. It rejects a blank URL, then tries the cache and
     * makes sure the directory exists. After joining or creating the shared job for the URL, it
     * awaits that job unless forceCache is set. Finally it checks the final location and refreshes
     * its access time.
     */
    suspend fun downloadResourceSuspendAndGetResult(
        url: String,
        destDir: String,
        timeoutInMillis: Long = -1,
        checkCache: Boolean = true,
        cacheKey: String? = null,
        forceCache: Boolean = false,
        priority: Int = 1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): BobbleResult<DownloadResult> = withContext(BobbleDispatcher.download) {
        if (url.trim().isEmpty()) {
            return@withContext BobbleResult.failure("Empty File URL")
        }

        // Is Cache Available
        if (checkCache || forceCache) {
            val filePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
            // Example: "x.tar.xz" gives destDir/x and "x.zip" gives destDir/x, which matches the
            // directory names produced by unpacking below.
            val path = filePath
                .removeSuffix(".zip")
                .removeSuffix(".tar.xz")
            if (path.exists) {
                // A cache hit rewrites the sidecar timestamp so restrictCacheDir treats the entry
                // as recently used.
                cacheKey?.also {
                    createLastAccessedTimeFile(it, path)
                }
                return@withContext BobbleResult.success(DownloadResult(path))
            }
        }

        // Check and Create Destination directory
        if (!destDir.exists) {
            destDir.createAndGetDirectory()
        }

        // Submit Job
        val deferred = synchronized(jobQueue) {
            // The job runs in lifetimeCoroutineScope rather than the caller's scope, so a
            // cancelled caller or an expired timeout does not cancel the shared download.
            jobQueue[url] ?: lifetimeCoroutineScope.async {
                val path = try {
                    downloadResourceInternalSuspendWithResult(
                        url = url,
                        destDir = destDir,
                        priority = priority,
                        timeoutInMillis = timeoutInMillis,
                        downloadInParts = downloadInParts,
                        checksum = checksum
                    )
                } finally {
                    // Removal runs on success, failure and cancellation alike, so a later request
                    // downloads again or finds the file in the cache.
                    synchronized(jobQueue) { jobQueue.remove(url) }
                }
                return@async path
            }.also { jobQueue[url] = it }
        }

        // Non Blocking Job
        if (forceCache) {
            // forceCache callers get an immediate failure while the submitted download continues;
            // a later call can then hit the cache.
            return@withContext BobbleResult.failure("Cache Not Available")
        }

        // Submit Blocking Job
        val result = if (timeoutInMillis != -1L) {
            // A timeout cancels only this wait, and the null result becomes a failure.
            withTimeoutOrNull(timeoutInMillis) {
                deferred.await()
            } ?: BobbleResult.failure(IllegalStateException("Timed out waiting for download"))
        } else {
            deferred.await()
        }

        // Rewraps the job's failure exception into this function's result type.
        if (!result.isSuccess) {
            return@withContext BobbleResult.failure((result.value as BobbleResult.Failure).exception)
        }
        val fileName = FileUtil.getFileNameFromUrl(url)
            ?: return@withContext BobbleResult.failure("Unable to Parse FileName $url")
        val tempLocation = FileUtil.join(destDir, fileName)
        val location = tempLocation
            .removeSuffix(".zip")
            .removeSuffix(".tar.xz")
        // The final path is rebuilt from the URL rather than taken from the job's result, so it
        // must match the naming used by the download step.
        if (!location.exists)
            return@withContext  BobbleResult.failure("File does not exist $fileName")
        cacheKey?.also {
            createLastAccessedTimeFile(it, location)
        }
        // isFromInternet is true for any fresh fetch, including a copy from app assets.
        return@withContext BobbleResult.success(DownloadResult(location, true))
    }

    /**
     * Flattens the BobbleResult into a pair of path and freshness; every failure becomes (null,
     * false).
     */
    suspend fun downloadResourcesSuspend(
        url: String,
        destDir: String,
        timeoutInMillis: Long = -1,
        checkCache: Boolean = true,
        cacheKey: String? = null,
        forceCache: Boolean = false,
        priority: Int = 1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): Pair<String?, Boolean> = withContext(BobbleDispatcher.download) {
        val deferred =
            downloadResourceSuspendAndGetResult(
                url = url,
                destDir = destDir,
                timeoutInMillis = timeoutInMillis,
                checkCache = checkCache,
                cacheKey = cacheKey,
                forceCache = forceCache,
                priority = priority,
                downloadInParts = downloadInParts,
                checksum = checksum
            )
        val downloadResult = deferred.getOrNull()
        downloadResult?.path to (downloadResult?.isFromInternet ?: false)
    }

    /**
     * isFromInternet defaults to false, which is what cache hits report.
     */
    class DownloadResult(val path: String, val isFromInternet: Boolean = false)


    /**
     * Returns the launched Job so callers can join it. A failing require throws inside that
     * coroutine, not at the call site, and the SupervisorJob keeps the failure from cancelling
     * other work in the scope.
     */
    suspend fun restrictCacheDir(key: String, sizeInBytes: Long): Job {
        return lifetimeCoroutineScope.launch {
            require(sizeInBytes > 0) { "Size must be greater than 0" }
            // These are the parent directories that registerForClearance stored under this key.
            val allPaths = ResourcesCacheDatastore.getCachePathMap(key)
            val cacheEntries = ArrayList<CacheEntry>()
            var totalFileSize: Long = 0L
            BLog.d("restrictCacheDir", "$key: $sizeInBytes: allPaths: $allPaths")
            for (path in allPaths) {
                totalFileSize += FileUtil.size(path)
            }
            BLog.d("restrictCacheDir", "$key: totalFileSize: $totalFileSize")
            // A total equal to the limit passes this check, but the loop below deletes nothing in
            // that case because it needs the total to be strictly greater.
            if (totalFileSize < sizeInBytes) return@launch
            for (path in allPaths) {
                // Only direct children are scanned. Files whose sidecar is missing or doesn't
                // parse as a Long are never candidates for deletion.
                File(path).listFiles()?.forEach {
                    if (it.name.endsWith(".0")) {
                        //Get Last Accessed Time
                        val lastAccessedTime = FileUtil.readFile(it.absolutePath)?.toLongOrNull()
                        if (lastAccessedTime != null) {
                            val filePath = it.absolutePath.removeSuffix(".0")
                            //Map file path to Last Accessed Time
                            cacheEntries.add(
                                CacheEntry(
                                    filePath = filePath,
                                    lastAccessedTime = lastAccessedTime
                                )
                            )
                        }
                    }
                }
            }
            if (cacheEntries.size > 1) {
                // Newest first puts the oldest entry at lastIndex, so the loop below removes from
                // the end of the list.
                cacheEntries.sortByDescending { it.lastAccessedTime }
            }
            // Example: limit 100, total 150, with entries of 30 bytes (oldest), 40 and 50.
            // Deleting the first gives 120, the second gives 80, and the loop stops; it also stops
            // when no entries remain, even if the total is still over.
            while (totalFileSize > sizeInBytes && cacheEntries.isNotEmpty()) {
                val oldestEntry = cacheEntries.removeAt(cacheEntries.lastIndex)
                val filePath = oldestEntry.filePath
                val lastAccessedTimeFilePath = "${oldestEntry.filePath}.0"
                val fileSize = FileUtil.size(filePath)
                totalFileSize -= fileSize
                if (!FileUtil.delete(filePath)) {
                    // A failed delete adds the size back, so the running total still reflects what
                    // is on disk.
                    totalFileSize += fileSize
                    BLog.printStackTrace(
                        Exception(
                            "$key: Unable to delete $filePath"
                        )
                    )
                }
                if (!FileUtil.delete(lastAccessedTimeFilePath)) {
                    Result.failure<Unit>(
                        Exception(
                            "$key: Unable to delete $lastAccessedTimeFilePath"
                        )
                    )
                }
            }
            BLog.d("restrictCacheDir", "$key: totalFileSize after cleaning: $totalFileSize")
        }
    }

    /**
     * Creates a sidecar only when the file exists and has none, so an existing timestamp is never
     * reset here.
     */
    suspend fun scanNewFile(filePath: String, cacheKey: String) {
        withContext(Dispatchers.IO) {
            val lastAccessedTimeFilePath = "$filePath.0"
            if (FileUtil.exists(filePath) && !FileUtil.exists(lastAccessedTimeFilePath)) {
                createLastAccessedTimeFile(cacheKey, filePath)
            }
        }
    }


    /**
     * Download step for the blocking path. Asset URLs are copied straight into destDir. Network
     * files go to "<name>.tmp" and are then unpacked or renamed. Errors give null instead of
     * throwing.
     */
    private fun downloadResourceInternal(
        url: String,
        destDir: String
    ): String? {
        return if (url.startsWith("file:///android_asset/")) {
            val assetPath = url.removePrefix("file:///android_asset/")
            val destFile = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
            try {
                BobbleCoreSDK.applicationContext.assets.open(assetPath).use { inputStream ->
                    FileOutputStream(destFile).use { fileOutputStream ->
                        if (FileUtil.copy(inputStream, fileOutputStream)) {
                            // This non-local return leaves the function from inside the inline use
                            // blocks, closing both streams; a failed copy falls through to null.
                            return destFile
                        }
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
            null
        } else {
            // Without connectivity, no request is attempted.
            if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
                return null
            }
            var response: ANResponse<*>? = null
            val fileName = FileUtil.getFileNameFromUrl(url)?: return null
            val destinationFile = "$fileName.tmp"
            val request = AndroidNetworking.download(url, destDir, destinationFile).build()
            try {
                // Exceptions leave response null, which is handled as a failed download below.
                response = request.executeForDownload()
            } catch (e: Exception) {
            }
            if (response == null || !response.isSuccess) {
                BLog.printStackTrace(Exception("Failed to download resource: $url"))
                return null
            }
            if (url.endsWith(".zip")) {
                val tmpFile = FileUtil.join(destDir, destinationFile)
                // Example: "pack.zip" unzips into "pack.tmp", which is then renamed to "pack", so
                // a partial extraction never sits at the cache-hit path.
                val tmpDir = FileUtil.join(destDir, fileName.removeSuffix(".zip") + ".tmp")
                if (ZipUtil.unzip(tmpFile, tmpDir)) {
                    FileUtil.rename(tmpDir, tmpDir.removeSuffix(".tmp"))
                    return tmpDir.removeSuffix(".tmp")
                }
                return null
            } else {
                val tmpFile = FileUtil.join(destDir, destinationFile)
                val fileToSave = FileUtil.join(destDir, fileName)
                FileUtil.rename(tmpFile, fileToSave)
                return fileToSave
            }
        }
    }

    /**
     * Maps each URL to the latch of its in-flight blocking download.
     */
    private val queue = ConcurrentHashMap<String, CountDownLatch>()

    /**
     * Outlives any caller; the SupervisorJob means one failed download doesn't cancel the others.
     */
    private val lifetimeCoroutineScope = CoroutineScope(SupervisorJob() + BobbleDispatcher.download)

    /**
     * Maps each URL to its shared Deferred; reads and writes happen under synchronized(jobQueue).
     */
    private val jobQueue =
        ConcurrentHashMap<String, Deferred<BobbleResult<String>>>()

    /**
     * Download step for the suspend path. Like downloadResourceInternal it writes a ".tmp" file,
     * but it also supports timeouts, chunked downloads, checksums and tar.xz, and it gives a
     * failure reason instead of null.
     */
    private suspend fun downloadResourceInternalSuspendWithResult(
        url: String,
        destDir: String,
        priority: Int,
        timeoutInMillis: Long = -1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): BobbleResult<String> = withContext(BobbleDispatcher.download) {
        // Check if it's an asset
        if (url.startsWith("file:///android_asset/")) {
            val assetPath = url.removePrefix("file:///android_asset/")
            val fileName = FileUtil.getFileNameFromUrl(url)
            val destFile = FileUtil.join(destDir, fileName)
            // Exceptions from opening or copying the asset are caught and rewrapped with only
            // their message.
            val copyResult = runCatching {
                // Use the input stream to read the asset file without reading all bytes into memory
                BobbleCoreSDK.applicationContext.assets.open(assetPath)
                    .use { inputStream ->
                        FileOutputStream(destFile).use { fileOutputStream ->
                            return@use if (FileUtil.copy(inputStream, fileOutputStream)) {
                                BobbleResult.success(destFile)
                            } else {
                                BobbleResult.failure("Unable To Copy Asset")
                            }
                        }
                    }
            }
            copyResult.exceptionOrNull()?.let { cause ->
                return@withContext BobbleResult.failure(Exception(cause.message))
            }
            return@withContext copyResult.getOrNull()
                ?: BobbleResult.failure("Illegal State for Copying Asset")
        }

        if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            return@withContext BobbleResult.failure("Internet Not Connected")
        }
        val fileName = FileUtil.getFileNameFromUrl(url)
            ?: return@withContext BobbleResult.failure("Unable to Get Name From Url")
        val fileToSave = "$fileName.tmp"
        runCatching {
            if (downloadInParts) {
                // getOrThrow turns the helper's failure into a throwable that runCatching routes
                // to onFailure.
                downloadInParts(url, destDir, fileToSave, priority, timeoutInMillis).getOrThrow()
            } else {
                download(url, destDir, fileToSave, priority, timeoutInMillis = timeoutInMillis).getOrThrow()
            }
        }.onFailure { throwable ->
            BLog.w("ResourceDownloader", "Failed to download: $url", throwable)
            return@withContext BobbleResult.failure(throwable)
        }
        // The checksum is checked on the ".tmp" file before unpacking or renaming, so mismatched
        // content never reaches the final path. It is compared with FileUtil.fileMD5 by exact
        // string equality.
        if (checksum != null) {
            val tmpFile = FileUtil.join(destDir, fileToSave)
            if (!checksumMatched(tmpFile, checksum))
                return@withContext BobbleResult.failure("Checksum failed")
        }
        when {
            fileName.endsWith(".zip") -> {
                val tmpFile = FileUtil.join(destDir, fileToSave)
                val tmpDir = FileUtil.join(destDir, fileName.removeSuffix(".zip") + ".tmp")
                if (ZipUtil.unzip(tmpFile, tmpDir)) {
                    FileUtil.rename(tmpDir, tmpDir.removeSuffix(".tmp"))
                    return@withContext BobbleResult.success(tmpDir.removeSuffix(".tmp"))
                }
                return@withContext BobbleResult.failure("Unable to Unzip")
            }
            // Example: "data.tar.xz" is unpacked into "data.tmp", then renamed to "data", matching
            // the suffix stripping in the cache check.
            fileName.endsWith(".tar.xz") -> {
                val tmpFile = FileUtil.join(destDir, fileToSave)
                val tmpDir = FileUtil.join(destDir, fileName.removeSuffix(".tar.xz") + ".tmp")
                if (unXzipAndTar(tmpFile, tmpDir)) {
                    FileUtil.rename(tmpDir, tmpDir.removeSuffix(".tmp"))
                    return@withContext BobbleResult.success(tmpDir.removeSuffix(".tmp"))
                }
                return@withContext BobbleResult.failure("Unable to Unzip")
            }
            else -> {
                val tmpFile = FileUtil.join(destDir, fileToSave)
                val fileToSaveFinal = FileUtil.join(destDir, fileName)
                FileUtil.rename(tmpFile, fileToSaveFinal)
                return@withContext BobbleResult.success(fileToSaveFinal)
            }
        }

    }

    /**
     * The sidecar holds System.currentTimeMillis() as decimal text. The parent directory is
     * registered under cacheKey before writing, so restrictCacheDir will scan it.
     */
    private suspend fun createLastAccessedTimeFile(cacheKey: String, path: String) {
        val lastAccessedTimeFilePath = "$path.0"
        FileUtil.getParent(path)?.also {
            registerForClearance(cacheKey, it)
        }
        FileUtil.create(lastAccessedTimeFilePath)
        FileUtil.write(lastAccessedTimeFilePath, System.currentTimeMillis().toString())
    }

    /**
     * Clears only the stored directory list for the key, without deleting files; those directories
     * stay out of restrictCacheDir until something registers them again.
     */
    fun resetCacheDirMap(key: String) = BobbleCoreSDK.applicationScope.launch {
        ResourcesCacheDatastore.clearCachePathMap(key)
    }

    private suspend fun registerForClearance(cacheKey: String, path: String) {
        ResourcesCacheDatastore.addPathToCacheGroup(cacheKey, path)
    }

    /**
     * Compares the file's FileUtil.fileMD5 value with the expected checksum by exact string
     * equality.
     */
    private fun checksumMatched(filePath: String, checksum: String): Boolean {
        return FileUtil.fileMD5(filePath) == checksum
    }

}
