package com.quadarix.bobblesdk.headcreation.utils

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

internal object HeadFileUtils {

    @JvmStatic
    fun getOrCreateDirectory(type: String, subFolder: String): String {
        // Both levels are created. For type "heads" and subFolder "raw" the result is
        // filesDir/heads/raw. The mkdirs results are not checked.
        val dir = "${BobbleHeadSDK.applicationContext.filesDir}${File.separator}${type}".also { File(it).mkdirs() }
        return "$dir${File.separator}${subFolder}".also { File(it).mkdirs() }
    }

    // Deletes every file below the given path; directories themselves are left in place.
    @JvmStatic
    fun deleteRecursively(path: File) {
        if (path.isDirectory) {
            path.listFiles()?.forEach { deleteRecursively(it) }
        } else {
            path.delete()
        }
    }

    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate")
    fun deletePath(path: String) {
        deleteRecursively(File(path))
    }

    fun deleteFile(file: File) {
        // Does nothing when the file is absent.
        if (file.exists()) file.delete()
    }

    /**
     * Deletes the face edits at the given path off the calling thread.
     */
    fun deleteFaceEditsInBackground(faceEdits: String) {
        // The caller is not told when the deletion finishes or whether it failed.
        Single
            .fromCallable { deletePath(faceEdits) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
