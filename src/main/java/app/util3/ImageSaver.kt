/*
 * Stores a bitmap in the shared image collection and returns its content Uri. On Android Q and
 * later it inserts a pending MediaStore entry under DCIM, writes PNG data to it, then clears the
 * pending flag. On older versions it starts a storage permission request and calls
 * MediaStore.Images.Media.insertImage. Both paths catch any exception, print it and return a Uri
 * parsed from an empty string, so callers never see the exception.
 */
package app.util3

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.util.UUID

object ImageSaver {
    fun saveBitmap(context: Context, bitmap: Bitmap): Uri {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            saveToPendingMediaStore(context, bitmap)
        } else {
            // The insert follows at once, without waiting for the user's answer to the permission
            // request.
            Utils.startStoragePermissionRequest(context)
            saveToMediaStoreLegacy(context, bitmap)
        }
    }

    private fun saveToMediaStoreLegacy(appContext: Context, scaledBitmap: Bitmap): Uri {
        return try {
            val bytes = ByteArrayOutputStream()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // The name embeds the current time and a random UUID so repeated saves do not collide.
            // insertImage returns null on failure, and assigning that to a non-null String throws,
            // which the catch turns into the fallback Uri.
            val path: String = MediaStore.Images.Media.insertImage(
                appContext.contentResolver,
                scaledBitmap,
                "screensort_image_${System.currentTimeMillis()}_${UUID.randomUUID()}.png",
                null
            )
            Uri.parse(path)
        } catch (e: Exception) {
            e.printStackTrace()
            Uri.parse("")
        }
    }


    private fun saveToPendingMediaStore(applicationContext: Context, scaledBitmap: Bitmap): Uri {
        return try {
            val imageFileName = "screensort_image_${System.currentTimeMillis()}_${UUID.randomUUID()}.png"
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                // A pending item stays hidden from other apps while its bytes are being written.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val resolver = applicationContext.contentResolver
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // If insert returned null, no stream is opened and nothing is written.
            val op = imageUri?.let { resolver.openOutputStream(it) }
            op?.use { stream ->
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream)
            }
            op?.flush()
            op?.close()
            // Cleared so that the update below changes only IS_PENDING, which publishes the item.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            if (imageUri != null) {
                resolver.update(imageUri, contentValues, null, null)
            }
            // A null imageUri throws here, and the catch turns that into the fallback Uri.
            imageUri!!
        } catch (e: Exception) {
            e.printStackTrace()
            Uri.parse("")
        }

    }


}
