/*
 * Extension helpers for file paths, folder cleanup and writing decoded images, built on
 * java.io.File and the FileUtil helpers. Path strings are rebuilt from a File's parent, base name
 * and extension, then re-joined through joinPath. The suspend functions move their disk work onto
 * Dispatchers.IO, so they can be called from the main thread. The writers and lookups report
 * failure as false or null.
 */
package com.quadarix.bobblesdk.core.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("unused")
public fun String.appendToFileName(prefix: String = "", suffix: String = ""): String? {
    val file = File(this)
    // Example: "/a/b/pic.png" with prefix "x_" and suffix "_1" gives "x_pic_1.png" joined to
    // "/a/b"; a bare name with no parent yields null.
    return file.parent?.joinPath(prefix + file.nameWithoutExtension + suffix + "." + file.extension.removePrefix("."))
}

public fun String.filePathWithNewExtension(extension: String): String? {
    val file = File(this)
    // A leading dot on the argument is dropped, so "webp" and ".webp" both turn pic.png into
    // pic.webp under the same parent.
    return file.parent?.joinPath(file.nameWithoutExtension + "." + extension.removePrefix("."))
}

public val String.exists: Boolean
    get() = FileUtil.exists(this)

@Suppress("UNUSED")
public val String.parent: String?
    get() = runCatching { File(this).parent }.getOrNull()

public fun String.joinPath(vararg paths: String): String {
    return FileUtil.join(this, *paths)
}

public suspend fun String?.createAndGetDirectory(): String = withContext(Dispatchers.IO) {
    FileUtil.createDirAndGetPath(this@createAndGetDirectory)
}

@Suppress("unused")
private fun saveBitmapAsWebP(bitmap: Bitmap, filePath: String) {
    try {
        val fos = FileOutputStream(File(filePath))
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos)
        fos.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

public suspend fun deleteAllFilesInDirectory(directory: File): Boolean =
    withContext(Dispatchers.IO) {
        if (!directory.exists() || !directory.isDirectory) {
            return@withContext false
        }
        // Only regular files are deleted and subfolders stay; the result is true once the listing
        // is walked, whatever each delete returned.
        directory.listFiles()?.forEach { file ->
            if (file.isFile) {
                file.delete()
            }
        }
        return@withContext true
    }

public suspend fun saveBase64ImageToWebPFile(base64String: String?, outputFilePath: String?): Boolean =
    withContext(Dispatchers.IO) {
        if (base64String.isNullOrEmpty() || outputFilePath.isNullOrEmpty()) {
            return@withContext false
        }
        val data = Base64.decode(base64String, Base64.DEFAULT)
        try {
            FileUtil.create(outputFilePath)
            val outputFile = File(outputFilePath)
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
        // The decoded bytes are written as they are, without any re-encoding.
        outputFile.writeBytes(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext false
        }
        return@withContext true
    }

public fun doesFileExistIrrespectiveExtension(dir: File, filenameWithoutExtension: String): File? {
    if(dir.isDirectory.not() || dir.exists().not()) {
        return null
    }
    val files = dir.listFiles() ?: return null
    val listFiles = dir.listFiles()
    if (listFiles?.isEmpty() == true) {
        return null
    }
    // Returns the first listed entry whose name before the last dot matches, so "pic" finds
    // pic.png or pic.webp; listing order decides among several matches.
    files.forEach { file ->
        if (file.nameWithoutExtension == filenameWithoutExtension) {
            return file
        }
    }
    return null
}
