/*
 * Wraps a server head and the local files saved for it; validate checks only the head.
 */
package com.quadarix.bobblesdk.headcreation.model.api

import com.quadarix.bobblesdk.headcreation.utils.HeadFileUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import java.io.File

class HeadResponse(
    val head: ApiHead?
) {
    var localHeadPath: File? = null

    var localRawImagePath: File? = null

    private fun discardFiles(): Unit? {
        localHeadPath?.let { HeadFileUtils.deleteFile(it) }
        return localRawImagePath?.let { HeadFileUtils.deleteFile(it) }
    }

    fun discard() {
        // Deletion runs asynchronously on the io scheduler, so discard returns before the files
        // are gone.
        Single.fromCallable {
            discardFiles()
            Unit
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun validate(): Boolean {
        if (head == null) return false
        return head.validate()
    }
}
