/*
 * Renders a bigmoji into a view and, on send, exports it and commits it to the editor as a sticker
 * or GIF. Both paths build content metadata from the keyboard's supported MIME types and whether
 * the emoji is recent. Both stop silently when those types are unavailable. Sending runs the
 * export under a one-second timeout, then switches to the main thread to share, play feedback,
 * mark the feature used and show a Lottie animation. sendBigmojiRx wraps the send as an RxJava
 * Single for callers outside coroutines.
 */
package com.lorlemex.keyboard.emojirow

import android.net.Uri
import android.view.View
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import app.util3.KeyboardSettings2
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.rx2.rxSingle
import lottie.LottieEmojiMap
import app.prefs.EmojiStickerPrefs

/**
 * Utility functions for rendering and sharing BigMoji content.
 */

suspend fun renderBigmoji(
    bobbleContentView: BobbleContentView,
    bigmoji: BigmojiBobbleContent,
    emojiType: Int,
    renderingContext: ContentRenderingContext
) {
    // A null MIME type list means there is no target format, so the function returns without
    // rendering anything into the view.
    val supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes() ?: return
    val contentMetadata = ContentMetadata().apply {
        this.supportedMimeTypes = supportedMimeTypes.toMutableList()
        this.isRecentEmoji = EmojiPersonalizationUtils.isRecentEmoji(bigmoji.contentKey, emojiType)
    }
    renderingContext.render(bigmoji, contentMetadata, bobbleContentView)
}

@Suppress("CheckResult")
suspend fun sendBigmoji(
    bigmoji: BigmojiBobbleContent,
    emojiType: Int,
    isLongPress: Boolean,
    renderingContext: ContentRenderingContext,
    bigmojiSoundManager: BigmojiSoundManager?,
    view: View,
    screenName: String
) {
    try {
        val supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes() ?: return
        val contentMetadata = ContentMetadata().apply {
            this.supportedMimeTypes = supportedMimeTypes.toMutableList()
            this.isRecentEmoji = EmojiPersonalizationUtils.isRecentEmoji(bigmoji.contentKey, emojiType)
            this.isBigmojiLongPress = isLongPress
        }

        // A failed export yields null
        val exportResponse: BobbleContentOutput? = withTimeout(1000) {
            renderingContext.export(bigmoji, contentMetadata).getOrNull()
        }
        if (exportResponse == null) return

        withContext(Dispatchers.Main) {
            val shareUri: Uri = exportResponse.shareUri ?: return@withContext
            val keyboardSwitcher = KeyboardSwitcher.getInstance() ?: return@withContext
            val mimeType = exportResponse.mimeType ?: return@withContext
            // Any MIME type containing "png" is committed as a sticker; every other type goes
            // through the GIF share path.
            val isCommitted = if (mimeType.contains("png")) {
                keyboardSwitcher.shareSticker(shareUri)
            } else {
                keyboardSwitcher.shareGif(shareUri)
            }
            // Sound, haptic feedback, the usage flag and the Lottie call happen only after the
            // editor accepted the content.
            if (!isCommitted) return@withContext
            // Sound needs both the setting and a long press, so a short press sends silently.
            if (KeyboardSettings2.getBooleanSetting("bigMojiSoundsEnabled") && isLongPress) {
                bigmojiSoundManager?.playSend(bigmoji)
            }
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                -1,
                view
            )
            EmojiStickerPrefs.getInstance().isFeatureUsed = true
            val fKey = bigmoji.contentKey ?: return@withContext
            LottieEmojiMap.showLottie(fKey, BobbleApp.getInstance(), screenName, bigmoji)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun sendBigmojiRx(
    bigmoji: BigmojiBobbleContent,
    emojiType: Int,
    isLongPress: Boolean,
    renderingContext: ContentRenderingContext,
    bigmojiSoundManager: BigmojiSoundManager?,
    view: View,
    screenName: String
): Single<Unit> {
    // rxSingle starts the send on subscription and emits Unit once it ends, including after any
    // early return.
    return rxSingle {
        sendBigmoji(bigmoji, emojiType, isLongPress, renderingContext, bigmojiSoundManager, view, screenName)
    }
}
