package com.quadarix.bobblesdk.headcreation.model.api

import com.quadarix.bobblesdk.headcreation.utils.HeadFileUtils
import `in`.a_2
import io.reactivex.w_2
import java.io.File

class HeadResponse(
    val head: ApiHead?
) {
    var localHeadPath: File? = null

    var localRawImagePath: File? = null

    /**
     * Either path may be null and is then skipped; the fields are not cleared afterwards.
     */
    private fun discardFiles(): Unit? {
        localHeadPath?.let { HeadFileUtils.deleteFile(it) }
        return localRawImagePath?.let { HeadFileUtils.deleteFile(it) }
    }

    fun discard() {
        w_2.l {
            discardFiles()
        }.v(a_2.c()).q()
    }

    /**
     * A response with no head is invalid.
     */
    fun validate(): Boolean {
        if (head == null) return false
        return head.validate()
    }
}
