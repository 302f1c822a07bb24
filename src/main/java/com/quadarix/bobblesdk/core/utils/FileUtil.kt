package com.quadarix.bobblesdk.core.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.security.MessageDigest

/**
 * File helpers of the SDKs. Paths are plain strings; every call swallows IO errors and reports
 * them through its return value.
 */
object FileUtil {

    @JvmStatic
    fun join(base: String?, vararg parts: String?): String {
        var path = base ?: ""
        for (part in parts) {
            if (part.isNullOrEmpty()) continue
            path = if (path.endsWith(File.separator) || part.startsWith(File.separator)) path + part
            else path + File.separator + part
        }
        return path
    }

    @JvmStatic
    fun join(base: File, vararg parts: String?): String = join(base.absolutePath, *parts)

    /** Joins the parts, creates that directory if needed and returns its path. */
    @JvmStatic
    fun createDirAndGetPath(base: String?, vararg parts: String?): String {
        val path = join(base, *parts)
        mkdirs(path)
        return path
    }

    @JvmStatic
    fun createDirAndGetPath(base: File, vararg parts: String?): String =
        createDirAndGetPath(base.absolutePath, *parts)

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun exists(file: File?): Boolean = file?.exists() == true

    @JvmStatic
    fun isFilePresent(context: Context?, path: String?): Boolean = exists(path)

    @JvmStatic
    fun mkdirs(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun mkdirs(dir: File?): Boolean = dir != null && (dir.isDirectory || dir.mkdirs())

    /** Creates the file (and its parent directories) if it is not there yet. */
    @JvmStatic
    fun create(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.exists() || file.createNewFile()
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    /** Deletes the file or the whole directory; with [filter], only the files it accepts. */
    @JvmStatic
    @JvmOverloads
    fun delete(file: File?, filter: ((File) -> Boolean)? = null): Boolean {
        if (file == null || !file.exists()) return false
        if (filter == null) return file.deleteRecursively()
        var deleted = true
        file.walkBottomUp().forEach { if (it.isFile && filter(it)) deleted = it.delete() && deleted }
        return deleted
    }

    @JvmStatic
    @JvmOverloads
    fun delete(path: String?, filter: ((File) -> Boolean)? = null): Boolean =
        if (path.isNullOrEmpty()) false else delete(File(path), filter)

    /** Size in bytes of the file or of everything under the directory, 0 if missing. */
    @JvmStatic
    fun size(file: File?): Long {
        if (file == null || !file.exists()) return 0
        return if (file.isDirectory) file.walkTopDown().filter { it.isFile }.sumOf { it.length() } else file.length()
    }

    @JvmStatic
    fun size(path: String?): Long = if (path.isNullOrEmpty()) 0 else size(File(path))

    @JvmStatic
    fun copy(source: String?, destination: String?): Boolean {
        if (source.isNullOrEmpty() || destination.isNullOrEmpty()) return false
        return try {
            val src = File(source)
            if (src.isDirectory) src.copyRecursively(File(destination), true)
            else {
                File(destination).parentFile?.mkdirs()
                src.copyTo(File(destination), true)
            }
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    @JvmStatic
    fun copy(input: java.io.InputStream, output: java.io.OutputStream): Boolean = try {
        input.copyTo(output)
        true
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        false
    }

    @JvmStatic
    fun rename(from: String?, to: String?): Boolean {
        if (from.isNullOrEmpty() || to.isNullOrEmpty()) return false
        val source = File(from)
        val target = File(to)
        if (!source.exists()) return false
        target.parentFile?.mkdirs()
        val backup = if (target.exists()) File(to + "." + System.nanoTime() + ".bak") else null
        if (backup != null && !target.renameTo(backup)) return false
        if (source.renameTo(target)) {
            backup?.deleteRecursively()
            return true
        }
        backup?.renameTo(target)
        return false
    }

    @JvmStatic
    fun rename(from: File, to: File): Boolean = rename(from.absolutePath, to.absolutePath)

    /** Moves by renaming, falling back to copy and delete across file systems. */
    @JvmStatic
    @JvmOverloads
    fun move(source: String?, destination: String?, overwrite: Boolean = true): Boolean {
        if (source.isNullOrEmpty() || destination.isNullOrEmpty()) return false
        if (!overwrite && exists(destination)) return false
        if (rename(source, destination)) return true
        return copy(source, destination) && delete(source)
    }

    @JvmStatic
    fun readFile(path: String?): String? = if (path.isNullOrEmpty()) null else readFile(File(path))

    @JvmStatic
    fun readFile(file: File?): String? = try {
        if (file != null && file.isFile) file.readText() else null
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        null
    }

    @JvmStatic
    fun readAllBytes(path: String?): ByteArray? = try {
        if (path.isNullOrEmpty()) null else File(path).takeIf { it.isFile }?.readBytes()
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        null
    }

    @JvmStatic
    fun write(path: String?, content: String?): Boolean = write(path, content?.toByteArray())

    @JvmStatic
    fun write(path: String?, content: ByteArray?): Boolean {
        if (path.isNullOrEmpty() || content == null) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeBytes(content)
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    @JvmStatic
    fun getParent(path: String?): String? = if (path.isNullOrEmpty()) null else File(path).parent

    /** Last path segment of the url, without its query or fragment; null when there is none. */
    @JvmStatic
    fun getFileNameFromUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val path = try {
            URL(url).path
        } catch (e: Exception) {
            url.substringBefore('?').substringBefore('#')
        }
        return path.substringAfterLast('/').takeIf { it.isNotEmpty() }
    }

    /** Extension of the path in lower case, without the dot; null when it has none. */
    @JvmStatic
    fun getExtension(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val name = path.substringBefore('?').substringAfterLast('/')
        return name.substringAfterLast('.', "").lowercase().takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun fileMD5(path: String?): String? {
        if (!exists(path)) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(path).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            null
        }
    }

    @JvmStatic
    fun getRawFileContents(resId: Int): String? = getRawFileContents(BobbleCoreSDK.applicationContext, resId)

    @JvmStatic
    fun getRawFileContents(context: Context, resId: Int): String? = try {
        context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        null
    }

    @JvmStatic
    @JvmOverloads
    fun saveImageToGallery(path: String?, folder: String? = null, name: String? = null): Boolean =
        saveToGallery(path, folder, name, Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    @JvmStatic
    @JvmOverloads
    fun saveVideoToGallery(path: String?, folder: String? = null, name: String? = null): Boolean =
        saveToGallery(path, folder, name, Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)

    private fun saveToGallery(
        path: String?, folder: String?, name: String?, directory: String, collection: android.net.Uri
    ): Boolean {
        if (!exists(path)) return false
        val source = File(path!!)
        val extension = getExtension(path)
        val fileName = (name ?: source.nameWithoutExtension) + (extension?.let { ".$it" } ?: "")
        return try {
            val resolver = BobbleCoreSDK.applicationContext.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.let {
                    put(MediaStore.MediaColumns.MIME_TYPE, it)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, join(directory, folder))
                }
            }
            val uri = resolver.insert(collection, values) ?: return false
            resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } } ?: return false
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }
}
