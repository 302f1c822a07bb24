/*
 * Shows the report dialog that collects feedback text, and queries MediaStore for story images and
 * videos already saved on the device. The four queries match the file path against "<app name>
 * Stories" under the Pictures or Movies directory. Each query runs on Dispatchers.IO inside
 * withContext, so callers must be coroutines. The list queries return content URIs built from row
 * ids, and the id checks return whether any saved file name contains that id.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.stories_ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class StoriesUtil {

    companion object {

        /**
         * Handles the positive button. The `i` argument is unused here.
         */
        private fun submitFeedback(
            feedback: EditText,
            onPositiveClick: (String) -> Unit,
            ctx: Context,
            di: DialogInterface,
            i: Int
        ) {
            // Feedback made only of spaces and underscores is rejected
            if (feedback.text.toString().isNotEmpty() && feedback.text.toString().isNotEmpty()) {
                // Accepted text closes the dialog before the callback runs, so the callback sees a
                // dismissed dialog.
                if (!TextUtil.toSafeRegex("[_ ]+").matches(feedback.text.toString())) {
                    di.cancel()
                    onPositiveClick(feedback.text.toString())
                    return
                }
            }
            if (feedback.text.toString().isNotEmpty() && !TextUtil.toSafeRegex("[_ ]+").matches(feedback.text.toString())) {
                return
            } else {
                // Empty text and text rejected by the pattern end here, with a toast and no
                // callback.
                GeneralUtils.showToast(ctx, ctx.getString(R.string.enter_valid_feedback))
            }
        }

        private fun cancelDialog(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }

    fun createReportDialog(ctx: Context, onPositiveClick: (comment: String) -> Unit): AlertDialog.Builder {
        val inflater = LayoutInflater.from(ctx)
        // The inflated layout must contain an EditText with the id `feedback`; otherwise the cast
        // on the next lines fails.
        val smartView = inflater.inflate(R.layout.report_dialog, null)
        val sb = AlertDialog.Builder(ctx)
        sb.setTitle(R.string.report_title)
        sb.setMessage(R.string.report_message)
        sb.setView(smartView)
        val feedback: EditText = smartView.findViewById(R.id.feedback) as EditText

        // Button labels are upper-cased with the device's default locale.
        sb.setPositiveButton(ctx.getString(R.string.send_l).uppercase(Locale.getDefault())) { di, i ->
            submitFeedback(feedback, onPositiveClick, ctx, di, i)
        }
        sb.setNegativeButton(ctx.getString(R.string.cancel_l).uppercase(Locale.getDefault())) { di, i ->
            cancelDialog(di, i)
        }
        // The dialog is already shown here. Calling show() again on the returned builder would
        // create a second dialog.
        sb.show()
        return sb
    }

    suspend fun getDownloadedImageBobbleStories(): List<Uri> {
        return withContext(Dispatchers.IO) {
            var fileList = arrayListOf<Uri>()
            val projection: Array<String> = arrayOf<String>(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA
            );

            val selectionMimeType =
                MediaStore.MediaColumns.DATA + " LIKE ?";

            // The LIKE pattern matches any path containing "Pictures/<app name> Stories", wherever
            // the volume root lies.
            val mimeTypeArgs = arrayOf("%" + Environment.DIRECTORY_PICTURES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories" + "%");

            val queryUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // A null cursor skips the loop and yields an empty list.
            val cursor: Cursor? = BobbleCoreSDK.applicationContext
                .contentResolver
                .query(
                    queryUri,
                    projection,
                    selectionMimeType,
                    mimeTypeArgs,
                    null
                );

            try {
                while (cursor?.moveToNext() == true) {
                    val index = cursor.getString(0)
                    // Column 0 is _ID, so an id of 42 becomes the images content URI followed by
                    // "/42".
                    val newUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + index)
                    fileList.add(newUri)
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor?.close();
            }
            return@withContext fileList
        }
    }

    suspend fun getDownloadedImageWithId(id: Int): Boolean {
        return withContext(Dispatchers.IO) {
            var doesStoryExistInLocal = false
            val projection: Array<String> = arrayOf<String>(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME
            );

            val selectionMimeType =
                MediaStore.MediaColumns.DATA + " LIKE ?";

            // In SQL LIKE, "_" matches any one character, so this only narrows rows to those with
            // some character before the id. The regex below does the exact check.
            val mimeTypeArgs = arrayOf("%" + Environment.DIRECTORY_PICTURES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories" + "%" + "_" + id + "%");

            val queryUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            val cursor: Cursor? = BobbleCoreSDK.applicationContext
                .contentResolver
                .query(
                    queryUri,
                    projection,
                    selectionMimeType,
                    mimeTypeArgs,
                    null
                );

            try {
                while (cursor?.moveToNext() == true) {
                    // The lookarounds stop the id from matching inside a longer number. Id 12
                    // matches "story_12.jpg" but not "story_123.jpg". A null name is checked as
                    // empty.
                    if (Regex("(?<!\\d)" + id + "(?!\\d)").containsMatchIn(cursor.getString(1) ?: "")) doesStoryExistInLocal = true
                }
            } finally {
                cursor?.close();
            }
            return@withContext doesStoryExistInLocal
        }
    }

    suspend fun getDownloadedVideoBobbleStories(): List<Uri> {
        return withContext(Dispatchers.IO) {
            var fileList = arrayListOf<Uri>()
            val projection: Array<String> = arrayOf<String>(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA
            );

            val selectionMimeType =
                MediaStore.MediaColumns.DATA + " LIKE ?";

            // Same query as for images, but for the Movies directory and the video collection.
            val mimeTypeArgs = arrayOf("%" + Environment.DIRECTORY_MOVIES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories" + "%");

            val queryUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            val cursor: Cursor? = BobbleCoreSDK.applicationContext
                .contentResolver
                .query(
                    queryUri,
                    projection,
                    selectionMimeType,
                    mimeTypeArgs,
                    null
                );

            try {
                while (cursor?.moveToNext() == true) {
                    val index = cursor.getString(0)
                    // Builds a video content URI from the row's _ID.
                    val newUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + index)
                    fileList.add(newUri)
                }
            } finally {
                cursor?.close();
            }
            return@withContext fileList
        }
    }

    suspend fun getDownloadedVideoWithId(id: Int): Boolean {
        return withContext(Dispatchers.IO) {
            var doesStoryExistInLocal = false
            val projection: Array<String> = arrayOf<String>(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME
            );

            val selectionMimeType =
                MediaStore.MediaColumns.DATA + " LIKE ?";

            // As with images, the "_" is a LIKE wildcard, and exactness comes from the regex on
            // DISPLAY_NAME.
            val mimeTypeArgs = arrayOf("%" + Environment.DIRECTORY_MOVIES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories" + "%" + "_" + id + "%");

            val queryUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            val cursor: Cursor? = BobbleCoreSDK.applicationContext
                .contentResolver
                .query(
                    queryUri,
                    projection,
                    selectionMimeType,
                    mimeTypeArgs,
                    null
                );

            try {
                // One matching row is enough.
                while (cursor?.moveToNext() == true) {
                    // Only the boolean is set, so the result is true if at least one row's display
                    // name contains the id as a whole number.
                    if (Regex("(?<!\\d)" + id + "(?!\\d)").containsMatchIn(cursor.getString(1) ?: "")) doesStoryExistInLocal = true
                }
            } finally {
                cursor?.close();
            }
            return@withContext doesStoryExistInLocal
        }
    }
}
