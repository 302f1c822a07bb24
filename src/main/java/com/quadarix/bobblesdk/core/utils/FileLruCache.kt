/*
 * Caches string data as files under one directory and evicts the least recently read entries once
 * a tracked byte count passes maxSize. Each key owns two files: key.1 holds the data and key.0
 * holds the last access time in milliseconds as text. put writes both files, updates size by the
 * net change and then runs eviction, while get returns the bytes and refreshes the access time.
 * size is kept in memory, starting from what FileUtil.size reports for path.
 */
package com.quadarix.bobblesdk.core.utils

import java.io.File

class FileLruCache(
    val maxSize: Long,
    val path: String,
) {

    data class CacheEntry(val filePath: String, val lastAccessedTime: Long)

    var size = FileUtil.size(path)

    private fun checkSize() {
        if (size > maxSize) {
            val directory = File(path)
            val files = directory.listFiles() ?: return

            // Entries whose metadata is unreadable or not a number are skipped, so they are never
            // evicted here.
            val cacheEntries = files.filter { it.name.endsWith(META_DATA_EXTENSION) }
                .mapNotNull {
                    val content = FileUtil.readFile(it.absolutePath)?.toLongOrNull() ?: return@mapNotNull null
                    CacheEntry(it.absolutePath.removeSuffix(META_DATA_EXTENSION), content)
                }.sortedBy {
                    it.lastAccessedTime
                }.toMutableList()

            if (cacheEntries.isEmpty()) return

            // Evict the least recently accessed entries until the cache fits
            while (size > maxSize && cacheEntries.isNotEmpty()) {
                // The list is sorted oldest first, so index 0 is the least recently accessed.
                // Sizes are read before deleting so the subtraction uses the real sizes.
                val entryToRemove = cacheEntries.removeAt(0)
                val dataFile = "${entryToRemove.filePath}$FILE_EXTENSION"
                val metaDataFile = "${entryToRemove.filePath}$META_DATA_EXTENSION"
                size -= (FileUtil.size(dataFile) + FileUtil.size(metaDataFile))
                FileUtil.delete(dataFile)
                FileUtil.delete(metaDataFile)
            }
        }
    }

    fun get(cacheKey: String): ByteArray? {
        val cachePath = cachePath(cacheKey)
        val dataFile = "$cachePath$FILE_EXTENSION"
        if (FileUtil.exists(dataFile)) {
            return kotlin.runCatching {
                val data = FileUtil.readAllBytes(dataFile)
                FileUtil.write("$cachePath$META_DATA_EXTENSION", System.currentTimeMillis().toString())
                data
            }.onFailure {
                BLog.printStackTrace(it)
            }.getOrNull()
        }
        return null
    }

    /**
     * Runs inside runCatching, so a failed write returns a failed Result instead of throwing.
     */
    fun put(cacheKey: String, data: String) = kotlin.runCatching {
        val cachePath = cachePath(cacheKey)
        val dataFile = "$cachePath$FILE_EXTENSION"
        val metaDataFile = "$cachePath$META_DATA_EXTENSION"
        var previousFileSize = 0L
        if (FileUtil.exists(dataFile)) {
            previousFileSize += FileUtil.size(dataFile)
        }
        FileUtil.write(dataFile, data)
        if (FileUtil.exists(metaDataFile)) {
            previousFileSize += FileUtil.size(metaDataFile)
        }
        FileUtil.write(metaDataFile, System.currentTimeMillis().toString())
        // Subtracting the old sizes avoids counting an overwrite twice: old files of 100 + 13
        // bytes replaced by 150 + 13 give size += 50.
        size += (FileUtil.size(dataFile) + FileUtil.size(metaDataFile) - previousFileSize)
        checkSize()
    }

    private fun cachePath(cacheKey: String): String {
        return FileUtil.join(path, cacheKey)
    }

    companion object {
        const val META_DATA_EXTENSION = ".0"
        const val FILE_EXTENSION = ".1"
    }
}
