/*
 * Finds face rectangles in a bitmap through the face manager from BobbleFaceFactory and exposes
 * that suspend work as an RxJava Single.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.graphics.RectF
import com.quadarix.bobblesdk.headcreation.custom.BobbleFaceFactory
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal object GalleryImageHelper {

    @JvmStatic
    fun getMostProminentRect(
        bitmap: Bitmap,
        heuristicMode: Int,
        closeUpFaceRequired: Boolean
    ): Single<Pair<RectF, Bitmap>> = rxSingle {
        val faceManager = BobbleFaceFactory.getFaceManager()
        val result = faceManager.detectFaces(bitmap, heuristicMode, closeUpFaceRequired)
        // The two parts of the detection result go back into getFaceRects, and its pair becomes
        // the Single's value.
        faceManager.getFaceRects(result.first, result.second.toFloat())
    }

}
