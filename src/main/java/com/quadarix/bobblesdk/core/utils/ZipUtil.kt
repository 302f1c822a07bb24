package com.quadarix.bobblesdk.core.utils

import java.io.File
import java.util.zip.ZipInputStream

/**
 * Zip extraction for downloaded resource packs.
 */
object ZipUtil {

    /** Extracts the zip file into destDir (created if needed); false on any error. */
    @JvmStatic
    fun unzip(zipFilePath: String, destDir: String): Boolean {
        return try {
            val target = File(destDir).apply { mkdirs() }
            ZipInputStream(File(zipFilePath).inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val file = File(target, entry.name)
                    val targetPath = target.canonicalPath
                    val filePath = file.canonicalPath
                    if (filePath != targetPath && !filePath.startsWith(targetPath + File.separator)) {
                        throw SecurityException("Zip entry outside target directory: ${entry.name}")
                    }
                    if (entry.isDirectory) file.mkdirs()
                    else {
                        file.parentFile?.mkdirs()
                        file.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }
}
