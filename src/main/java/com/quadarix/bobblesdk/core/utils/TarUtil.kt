@file:JvmName("TarUtil")

package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import org.apache.commons.compress.archivers.ArchiveException
import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

/**
 * Tag for logging
 */
private const val TAG = "TarUtil"

/**
 * Unpack the tar archive at the input file into the output folder.
 */
@Throws(IOException::class)
fun unTar(inputFile: File, outputDir: File, deleteOriginal: Boolean = true): List<File> {

    /**
     * We synchronize on the input file's absolute path so that concurrent
     * calls for the same file don't overlap.
     */
    synchronized(inputFile.absolutePath.intern()) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Untaring ${inputFile.absolutePath} to dir ${outputDir.absolutePath}.", null))
        }
        val untaredFiles = LinkedList<File>()
        val fileInputStream = FileInputStream(inputFile)
        var tarInputStream: TarArchiveInputStream? = null
        try {
            val inputStream = ArchiveStreamFactory().createArchiveInputStream("tar", fileInputStream) as TarArchiveInputStream
            tarInputStream = inputStream

            /** Read the tar entries one by one until none are left. */
            while (true) {
                // A null entry means the archive is exhausted.
                val entry = inputStream.nextEntry as TarArchiveEntry? ?: break
                val file = File(outputDir, entry.name)

                // Reject entries that would be written outside the output directory
                val outputDirPath = outputDir.canonicalPath
                val filePath = file.canonicalPath
                // The separator is appended so that a sibling such as "out2" cannot pass as being
                // inside "out"; the output directory itself is allowed.
                if (filePath != outputDirPath && !filePath.startsWith(outputDirPath + File.separator)) {
                    throw IOException("Entry ${entry.name} is outside of the output directory.")
                }

                /**
                 * If the output file is a directory, ensure it exists.
                 */
                if (entry.isDirectory) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "Attempting to write output directory ${file.absolutePath}.", null))
                    }
                    if (!file.exists()) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Attempting to create output directory ${file.absolutePath}.", null))
                        }
                        check(file.mkdirs()) { "Couldn't create directory ${file.absolutePath}." }
                    }
                } else {

                    /**
                     * Ensure the parent directory exists and copy the
                     * entry's content to disk.
                     */
                    file.parentFile?.apply {
                        if (!exists() && !mkdirs()) throw IOException("Couldn't create directory ${absolutePath}.")
                    }
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "Creating file ${file.absolutePath}.", null))
                    }
                    // The tar stream only yields the current entry's bytes, so this copies just
                    // this file.
                    FileOutputStream(file).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // Directory entries are returned too, not only regular files.
                untaredFiles += file
            }
        } catch (e: ArchiveException) {
            // Wrapped so that callers only need to handle IOException.
            throw IOException(e)
        } finally {
            tarInputStream?.close()
            // Closed on its own as well, because the archive stream may fail to open before
            // tarInputStream is set.
            fileInputStream.close()
        }
        // Reached only when extraction finished without throwing, so a failed archive is kept on
        // disk.
        if (deleteOriginal) FileUtil.delete(inputFile)
        return untaredFiles
    }
}

/**
 * Unpack the xz file at the input file into the output path.
 */
@Throws(IOException::class)
fun unXzip(inputFile: File, outputDir: File, deleteOriginal: Boolean = true): File {

    /**
     * We synchronize on the input file's absolute path so that concurrent
     * calls for the same file don't overlap.
     */
    synchronized(inputFile.absolutePath.intern()) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Unxzipping ${inputFile.absolutePath} to dir ${outputDir.absolutePath}", null))
        }
        // Drops the last three characters of the name, so "data.tar.xz" becomes "data.tar"; a name
        // shorter than three characters throws.
        val outputFilePath = inputFile.name.substring(0, inputFile.name.length - 3)
        val outputFile = File(outputDir, outputFilePath)
        var xzInputStream: XZCompressorInputStream? = null
        var outputStream: FileOutputStream? = null
        val fileInputStream = FileInputStream(inputFile)
        try {
            xzInputStream = XZCompressorInputStream(fileInputStream)
            outputStream = FileOutputStream(outputFile)
            xzInputStream.copyTo(outputStream)
        } finally {
            xzInputStream?.close()
            outputStream?.close()
            fileInputStream.close()
        }
        if (deleteOriginal) FileUtil.delete(inputFile)
        return outputFile
    }
}

@Throws(IOException::class)
fun unXzipAndTar(inputFile: File, outputDir: File) {
    // With the default flags the .xz file is deleted by unXzip, then the intermediate tar by
    // unTar.
    unTar(unXzip(inputFile, outputDir), outputDir)
}


fun unXzipAndTar(inputFilePath: String, outputDirPath: String):Boolean {
    val result = runCatching {
        // The output folder must exist before unXzip creates its file inside it.
        if (!FileUtil.exists(outputDirPath)) FileUtil.mkdirs(outputDirPath)
        unXzipAndTar(File(inputFilePath), File(outputDirPath))
    }
    // Any failure is logged and reported as false instead of being thrown.
    result.exceptionOrNull()?.apply { BobbleCoreSDK.appController.logException(TAG, this) }
    return result.isSuccess
}
