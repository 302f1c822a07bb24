/*
 * Decides whether the focused app can take an image from the keyboard, and shares an image with an
 * optional caption. isImageSupported checks the MIME types reported by KeyboardSwitcher, with its
 * own rule for one package. shareImageAndText uses that answer to commit the caption as plain text
 * at once when the image cannot be sent, then calls shareMedia. When the image can be sent, it
 * commits the caption with an enter action 100 ms later. isKeyboardEnabled reads two kill-switch
 * flags.
 */
package app.util3

import android.net.Uri
import app.prefs.KillSwitchPrefs
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.services.BobbleKeyboardService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ImageShareUtil {
    @JvmStatic
    fun isImageSupported(currentPackageName: String, filePath: String): Boolean {
        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        val mimeTypeList = keyboardSwitcher.supportedMimeTypes()
        // For this one package, any of JPEG, PNG or GIF is enough; every other package needs a
        // path ending in .webp plus the image/webp.wasticker type.
        return if (currentPackageName == "org.thoughtcrime.securesms") {
            (mimeTypeList != null && mimeTypeList.contains("image/jpeg")) || mimeTypeList != null && mimeTypeList.contains("image/png") || mimeTypeList != null && mimeTypeList.contains(
                "image/gif"
            )
        } else {
            filePath.endsWith(".webp") && mimeTypeList != null && mimeTypeList.contains("image/webp.wasticker")
        }
    }

    @JvmStatic
    fun shareImageAndText(uri: Uri?, shareText: String?) {
        try {
            // For a null uri, Kotlin's toString gives "null", which fails the .webp check, so only
            // the special package can report support.
            val isImageSupported = isImageSupported(
                BobbleKeyboardService.currentPackageName ?: "unknown",
                uri.toString()
            )
            val bobbleKeyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
            // When the image cannot be sent, the caption is committed at once as plain text.
            if (!isImageSupported && shareText != null && bobbleKeyboard != null) {
                bobbleKeyboard.onPhoneTextCommitted(shareText)
            }
            uri?.let {
                shareMedia(
                    BobbleKeyboardService.currentPackageName ?: "unknown",
                    BobbleApp.getInstance().applicationContext,
                    KeyboardSwitcher.getInstance(),
                    it,
                    shareText
                )
            }
            // The caption for a supported image is committed on the keyboard's dispatcher after
            // 100 ms; if bobbleKeyboard is null here, nothing is launched and no caption is
            // committed.
            bobbleKeyboard?.primaryDispatcher?.launch {
                delay(100L)
                if (!shareText.isNullOrBlank() && isImageSupported) {
                    KeyboardSwitcher.getInstance()?.bobbleKeyboard?.commitTextWithEnterAction(
                        shareText
                    )
                }
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @JvmStatic
    fun isKeyboardEnabled(): Boolean {
        // True when either content-suggestion drawer flag is on.
        return KillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerV3Enabled || KillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerEnabled
    }
}
