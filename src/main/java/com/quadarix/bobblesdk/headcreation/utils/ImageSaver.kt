package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Both savers build the file inside Single.fromCallable, so nothing touches the disk until the
 * Single is subscribed, and the work runs on the subscribing thread.
 */
internal object ImageSaver {

    /**
     * Asynchronously save the bitmap as a JPEG to the provided bobbleImagePath.
     *
     * @param bitmap - bitmap to be saved
     * @param bobbleImagePath - path where bitmap has to be saved
     * @return singleTask - Single object or task
     */
    @JvmStatic
    fun saveAsJpeg(bitmap: Bitmap, bobbleImagePath: String): Single<File?> {
        //create a single task
        val singleTask = Single.fromCallable {
            FileUtil.createDirAndGetPath(bobbleImagePath)
            val imageName = ".jpeg"
            // The name is SystemClock.elapsedRealtime() in milliseconds, e.g. "123456.jpeg". Two
            // saves into the same directory within one millisecond get the same name.
            val imageFile = File(bobbleImagePath, "${SystemClock.elapsedRealtime()}$imageName")
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                imageFile
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    fos?.close()
                } catch (ignored: IOException) {
                }
                null
            }
        }
        return singleTask
    }

    /**
     * @param bitmap bitmap
     * @param imageName name of the image
     * @return Single.fromCallable
     */
    @JvmStatic
    fun saveAsPng(bitmap: Bitmap, imageName: String, bobbleImageDir: String): Single<File?> {
        return Single.fromCallable {
            val directory = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, bobbleImageDir)
            // FileOutputStream truncates an existing file, so saving twice under the same
            // imageName and directory replaces the earlier PNG.
            val imageFile = File(
                    directory, "$imageName.png"
            )
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(imageFile)
                // PNG is lossless, so Android ignores the quality argument here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                imageFile
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    fos?.close()
                } catch (ignored: IOException) {
                }
                null
            }
        }
    }

}
