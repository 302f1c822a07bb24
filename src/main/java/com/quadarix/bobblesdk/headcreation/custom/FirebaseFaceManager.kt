/*
 * Finds faces in a bitmap with the ML Kit face detector and hands the image and face list on for
 * head cropping. getFacesFromBitmap drives the search: each pass runs detection off the main
 * thread, and on a miss rotateBitmap turns the image a quarter turn, so the face list always
 * matches the bitmap stored beside it. That pair, wrapped in
 * FaceManagerSealed.FirebaseFaceDetector, is what getFaceBitmap and getFaceRects later pass to
 * HeadCropper2, and any other FaceManagerSealed kind makes them throw IllegalArgumentException.
 * Bitmaps replaced during rotation are recycled.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.utils.HeadCropper2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

/**
 * To work with Firebase Face Detector.
 * */

internal class FirebaseFaceManager : FaceManager() {
    private val options = FaceDetectorOptions.Builder()
        .setPerformanceMode(2)
        .setLandmarkMode(2)
        .setContourMode(2)
        .setClassificationMode(2)
        .build()

    /**
     * The client is created on the first detection call, not when the manager is constructed.
     */
    private val faceDetector: FaceDetector by lazy {
        FaceDetection.getClient(options)
    }

    private suspend fun detectFaces(bitmap: Bitmap): Pair<List<Face>, Float> {
        val inputImage = withContext(Dispatchers.IO) {
            InputImage.fromBitmap(bitmap, 0)
        }
        val faces = faceDetector.process(inputImage).await()
        // Detection runs on the bitmap at full size with rotation 0, so the returned scale is
        // always 1.
        return faces to 1f
    }

    // Retries detection up to four times, rotating the bitmap by 90 degrees after each miss.
    private suspend fun getFacesFromBitmap(bitmap: Bitmap): Pair<FaceManagerSealed.FirebaseFaceDetector, Float> {
        // Each rotation recycles the bitmap it replaces, so after a first miss the caller's
        // original bitmap can no longer be used.
        var tempBitmap = bitmap
        repeat(4) {
            val pair = withContext(Dispatchers.Default) {
                detectFaces(tempBitmap)
            }
            // The bitmap returned is the one that produced the hit, for example the 180-degree
            // copy on the third pass, so face coordinates refer to it.
            if (pair.first.size > 0) {
                return FaceManagerSealed.FirebaseFaceDetector(
                    pair.first,
                    tempBitmap,
                ) to pair.second
            }
            tempBitmap = rotateBitmap(tempBitmap)
        }
        throw FaceNotFoundException(false)
    }

    override suspend fun getFaceBitmap(pairInstance: Pair<FaceManagerSealed, Float>): Bitmap {
        if (pairInstance.first is FaceManagerSealed.FirebaseFaceDetector) {
            val faceManagerInstance = pairInstance.first as FaceManagerSealed.FirebaseFaceDetector
            // The Float half of the pair is not read; cropping runs on the Default dispatcher.
            return withContext(Dispatchers.Default) {
                HeadCropper2.cropSingleHead(
                    faceManagerInstance.updateBitmap,
                    faceManagerInstance.faceList
                )
            }
        } else {
            throw IllegalArgumentException("Required FirebaseFaceFactory Instance but Found something else")
        }
    }

    override suspend fun getFaceRects(
        faceLandmarkSealed: FaceManagerSealed,
        realScaleInBitmap: Float
    ): Pair<RectF, Bitmap> {
        // Unlike getFaceBitmap, this runs on the caller's dispatcher.
        return if (faceLandmarkSealed is FaceManagerSealed.FirebaseFaceDetector)
            HeadCropper2.findLargestFace(faceLandmarkSealed.updateBitmap, faceLandmarkSealed.faceList)
        else
            throw IllegalArgumentException("Required FirebaseFaceFactory Instance but Found something else")
    }

    private suspend fun rotateBitmap(bitmap: Bitmap) = withContext(Dispatchers.Default) {
        val matrix: Matrix = Matrix()
        matrix.postRotate(90f)
        val rotatedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The input is recycled right after copying; from here on only the returned bitmap is
        // valid, with width and height swapped.
        bitmap.recycle()
        rotatedBitmap
    }

    override suspend fun detectFaces(
        bitmap: Bitmap,
        maxNumberOfFaces: Int,
        shouldDownsample: Boolean
    ): Pair<FaceManagerSealed, Float> =
        getFacesFromBitmap(bitmap)
}
