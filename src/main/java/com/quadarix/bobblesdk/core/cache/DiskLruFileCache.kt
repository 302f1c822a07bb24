package com.quadarix.bobblesdk.core.cache

import android.graphics.Bitmap
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmaps stored as PNG files in one folder, one file per key. When the folder grows past
 * maxSize, the least recently used files are deleted first.
 */
class DiskLruFileCache(private val path: String, private val maxSize: Long) {

    private fun file(key: String) = File(FileUtil.createDirAndGetPath(path), "$key.png")

    fun exists(key: String): Boolean = file(key).exists()

    fun addBitmap(key: String, bitmap: Bitmap?) {
        bitmap ?: return
        FileOutputStream(file(key)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The path of the file stored under key, marked as just used.
     */
    fun useCache(key: String): String = file(key).apply { setLastModified(System.currentTimeMillis()) }.absolutePath

    fun flush() = trimToMaxSize()

    fun trimToMaxSize() {
        val files = File(path).listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf { it.length() }
        for (file in files) {
            if (size <= maxSize) break
            size -= file.length()
            file.delete()
        }
    }
}
