/*
 * Hides whether a head comes from the user or from an external mascot, so callers can prepare it
 * and then get its bitmap together with a chin pixel point. UserHead creates a HeadAddOnProcessor
 * in prepare. If prepare never ran, it decodes the head file and reads the stored face points
 * instead. ApiMascot downloads the head image into a mascotHeads folder under the SDK root
 * directory. Its getHeadBitmapWithChin makes the same download call again to get the file path,
 * then works out the chin from stored fractions of the image size. Every failure is thrown as a
 * plain Exception.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point

import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Common interface for a user head or an external mascot head.
 */
sealed class HeadWrapper {
    /**
     * Handle the preloadings, downloadings and required preloadings here.
     */
    abstract suspend fun prepare(headAddOns: HeadAddOns, forceCache: Boolean)
    abstract suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point>
    abstract fun getHeadId(): String

    class UserHead(private val bobbleHead: BobbleHead) : HeadWrapper() {

        /**
         * Stays null until prepare succeeds, and getHeadBitmapWithChin checks it to choose between
         * the processed head and the raw file.
         */
        private var processor: HeadAddOnProcessor? = null
        /**
         * Lazy, so a head whose face point map is missing only throws when the fallback path first
         * reads it, not when the wrapper is built.
         */
        private val facePoints: Lazy<Map<Long, Point>> = lazy {
            bobbleHead.featureFacePointMap ?: throw Exception("Face feature point corrupt")
        }
        fun getBobbleHead(): BobbleHead {
            return bobbleHead
        }

        override suspend fun prepare(headAddOns: HeadAddOns, forceCache: Boolean) {
            // The assignment happens only after the processor's prepare returns, so if that call
            // throws, processor keeps its earlier value.
            processor = HeadAddOnProcessor(bobbleHead, headAddOns).apply {
                prepare(forceCache)
            }
        }

        private fun getFacePointMap(): Map<Long, Point> {
            return facePoints.value
        }

        override suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point> {
            // If processor is null or getHeadBitmap returns null, the head file at headPath is
            // decoded and the stored face points are used.
            val (bitmap, map) = processor?.getHeadBitmap() ?: Pair(
                BitmapFactory.decodeFile(bobbleHead.headPath),
                getFacePointMap()
            )

            // 11 is the face feature id of the chin point
            return (bitmap to (map[11L] ?: throw Exception("Missing chin points")))
        }

        override fun getHeadId(): String {
            return bobbleHead.headId
        }
    }

    class ApiMascot(private val apiMascotHeadStory: ApiMascotHeadStory) : HeadWrapper() {
        override suspend fun prepare(headAddOns: HeadAddOns, forceCache: Boolean) {
            val headUrl = apiMascotHeadStory.getHeadUrl() ?: throw Exception("Head missing")
            val headDirPath = withContext(Dispatchers.IO) {
                FileUtil.createDirAndGetPath(BobbleStorySDK.rootDir, "mascotHeads")
            }
            // Only the returned path is checked: a null path makes prepare throw, and any other
            // value is thrown away.
            ResourceDownloader.downloadResourcesSuspend(headUrl, headDirPath, 0L, false, null, false, 0).first
                ?: throw Exception("Couldn't download head")
        }

        override suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point> {
            val headUrl = apiMascotHeadStory.getHeadUrl() ?: throw Exception("Head missing")
            val headDirPath = withContext(Dispatchers.IO) {
                FileUtil.createDirAndGetPath(BobbleStorySDK.rootDir, "mascotHeads")
            }
            return ResourceDownloader.downloadResourcesSuspend(headUrl, headDirPath, 0L, false, null, false, 0).first?.let { path ->
                BitmapFactory.decodeFile(path) to getChinPixelPoint()
            } ?: throw Exception("Couldn't download head")
        }

        override fun getHeadId(): String = apiMascotHeadStory.id.toString()

        /**
         * The chin is computed from chinX and chinY scaled by width and height, and toInt
         * truncates the result. For example, 0.5 and 0.9 on a 400 by 500 head give Point(200,
         * 450).
         */
        private fun getChinPixelPoint(): Point {
            val height = apiMascotHeadStory.getHeight() ?: throw Exception("height not found")
            val width = apiMascotHeadStory.getWidth() ?: throw Exception("width not found")
            return Point(
                (apiMascotHeadStory.chinX * width).toInt(),
                (apiMascotHeadStory.chinY * height).toInt()
            )
        }
    }
}
