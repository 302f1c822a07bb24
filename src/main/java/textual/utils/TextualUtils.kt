/*
 * Decides whether the keyboard may share fonts or content into the focused app, and shares an
 * image and text into it. The two permission checks combine the focused field's InputAttributes
 * with AppPackageRegistry lookups and answer false on any exception. shareImageAndText commits
 * plain text when there is no URL. Otherwise it downloads the URL through Glide, copies the file
 * into a stickers resource directory and passes it to Utils.shareImage. Keyboard commits are
 * switched onto Dispatchers.Main, and the text is committed before or after the share depending on
 * whether the file counts as a WebP sticker.
 */
package textual.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.webkit.MimeTypeMap
import com.android.inputmethod.indic.InputAttributes
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.AppPackageRegistry
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import app.language.ActiveLayouts
import app.util3.AppUtils
import app.util3.StorageUtils
import app.util3.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

object TextualUtils {

    @JvmStatic
    fun isFontSharingAllowed(packageName: String?, inputAttributes: InputAttributes): Boolean {
        // Stays false unless every check passes, so a null packageName or any thrown exception
        // yields false.
        var isFontSharingAllowed = false
        try {
            if (packageName != null) {
                inputAttributes.let {
                    // All three must hold: general text input, a language code on the current
                    // layout, and a package the registry accepts as a font app.
                    if (it.mIsGeneralTextInput &&
                        ActiveLayouts.getInstance().currentLayout.languageCode != null
                            && AppPackageRegistry.getInstance()
                            .isValidFontApplication(packageName)
                    ) {
                        isFontSharingAllowed = true
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isFontSharingAllowed
    }

    @JvmStatic
    fun isContentShareAllowed(inputAttributes: InputAttributes, packageName: String?): Boolean {
        var isContentShareAllowed = false
        try {
            inputAttributes.let {
                // The checks short-circuit left to right, so the registry is queried only for
                // non-secure, non-search, non-web fields with a known package.
                if (!it.isSecureField && !it.mIsSearch && !it.mIsWeb && packageName != null && AppPackageRegistry.getInstance()
                        .isValidContentApplication(
                            packageName
                        ) && it.mIsGeneralTextInput
                ) {
                    isContentShareAllowed = true
                }
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return isContentShareAllowed
    }

    @JvmStatic
    fun toKeyboardFileName(input: String): String {
        try {
            // Example: "Hindi Layout" becomes "kb_hindi_layout"; Locale.ROOT keeps lowercasing the
            // same on every device locale, so Turkish dotted-I rules never apply.
            return "kb_" + input.replace(" ", "_").lowercase(Locale.ROOT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only if the replace or lowercase call throws.
        return ""
    }

    @JvmStatic
    suspend fun shareImageAndText(
        url: String?, text: String
    ) {
        // The whole body runs on IO; failures from download, copy or share are caught and printed,
        // so the caller never sees an exception.
        withContext(Dispatchers.IO) {
            try {
                if (url == null) {
                    if (text.isNotEmpty()) {  // Without an image, only the text is committed
                        withContext(Dispatchers.Main) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextWithEnterAction(text)
                        }
                    }
                } else {
                    // The extension comes from the URL, not from the downloaded file, so the copy
                    // is named with the cached file's base name plus this extension;
                    // ".../pic.webp" gives "webp".
                    val extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url)
                    val file = downloadFile(BobbleApp.getInstance().applicationContext, url)
                    // Copy the downloaded file into the stickers resource directory
                    val filePath = withContext(Dispatchers.IO) {
                        val newFilePath = FileUtil.join(
                            StorageUtils.createResourceDir(
                                BobbleApp.getInstance(),
                                "resources",
                                "stickers"
                            ), file.nameWithoutExtension + "." + extensionFromUrl
                        )
                        FileUtil.copy(file.absolutePath, newFilePath)
                        newFilePath
                    }
                    // The share receives a Uri parsed from the plain file path of the copy.
                    val contentUri = Uri.parse(filePath)
                    // Sets the commit order: other files get their text committed before the
                    // share, WebP stickers after it with an enter action.
                    val isWebPSticker = isWebpSticker(filePath)
                    withContext(Dispatchers.Main) {
                        if (!isWebPSticker) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.onPhoneTextCommitted(text)
                        }
                    }


                    // A null current package is passed as an empty string.
                    Utils.shareImage(
                        BobbleApp.getInstance(),
                        BobbleKeyboardService.currentPackageName ?: "",
                        text, contentUri,
                        KeyboardSwitcher.getInstance()
                    )
                    withContext(Dispatchers.Main) {
                        if (isWebPSticker) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextWithEnterAction(text)
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun isWebpSticker(filePath: String): Boolean {
        val supportedMime =
            KeyboardSwitcher.getInstance().supportedMimeTypes()
        // A path ending in ".webp" counts as a sticker only when the editor lists the
        // "image/webp.wasticker" MIME type; a null list means false.
        return filePath.endsWith(".webp") && supportedMime != null
                && supportedMime.contains("image/webp.wasticker")
    }

    /**
     * Turns Glide's callback-based load into a suspend call that returns the downloaded File or
     * throws.
     */
    private suspend fun downloadFile(context: Context, url: String): File =
        suspendCancellableCoroutine { continuation ->
            try {
                val target = object : CustomTarget<File>() {
                    override fun onResourceReady(file: File, transition: Transition<in File>?) {
                        continuation.resumeWith(Result.success(file))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Cancels the waiting coroutine instead of returning a result, which ends
                        // the wait in shareImageAndText.
                        continuation.cancel(Exception("Failed to download content"))
                    }

                    // Resumed with the failure, not cancelled: the cancel handler would clear the
                    // request inside Glide's callback, which Glide refuses.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        continuation.resumeWith(Result.failure(Exception("Failed to download content")))
                    }
                }

                // When no UI can be shown, no request is started and the call fails at once.
                if (Utils.canShowUi(context)) {
                    Glide.with(context)
                        .asFile()
                        .load(url)
                        .into(target)
                } else {
                    continuation.resumeWith(Result.failure(Exception("Failed to download content")))
                }
                // Clearing the target on cancellation stops the Glide load so its callbacks no
                // longer touch the finished continuation.
                continuation.invokeOnCancellation {
                    Glide.with(context).clear(target)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Returns true and shows a toast when the focused app is the package "com.lorlemex.keyboard";
     * for any other package it returns false and shows nothing.
     */
    fun showSharingUnsupported(context: Context): Boolean {
        return if (BobbleKeyboardService.currentPackageName == "com.lorlemex.keyboard") {
            val appName = AppUtils.getAppLabel(context, "com.lorlemex.keyboard")
            // The app's label is substituted into the localized does_not_support_image_sharing
            // message.
            val message = String.format(context.getString(R.string.does_not_support_image_sharing), appName)
            GeneralUtils.showToast(context, message)
            true
        } else {
            false
        }
    }

}
