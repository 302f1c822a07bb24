@file:JvmName("BobbleKeyboardUtilsKt")

package app.util3

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.interfaces.ContentShareSupport
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.AppPackageRegistry
import com.lorlemex.keyboard.singletons.ContactPackagesDataStore
import com.lorlemex.keyboard.smartsuggestions.utility.SmartSuggestionsEventUtils
import app.prefs.KillSwitchPrefs
import app.share.ShareRequest
import app.deeplink.createShareIntent
import app.deeplink.setIntentComponentForPackage
import app.deeplink.startIntentActivity
import app.fonts.FontPrefs
import app.fonts.FontStyler
import suggestion.viewholders.ClipboardAdPolicy
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.getMimeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Checks the clipboard for the current package, passing whether the device is in portrait orientation.
 */
fun BobbleKeyboardService.checkForClipBoard() {
    // Orientation is read before launching, on the calling thread. A null resources or
    // configuration compares unequal and counts as not portrait.
    val isPortrait = resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
    primaryDispatcher.launch {
        ClipboardAdPolicy.updateClipboardVisibility(packageName, isPortrait)
    }
}

/**
 * Clears any text from the input field.
 */
fun BobbleKeyboardService.clearTextFromInput() {
    // The input logic is cleared right away. The strip's popup text is cleaned later on the main
    // thread, and only once the user is unlocked.
    inputLogic.clearTextOnStickerShare()
    primaryDispatcher.launch(Dispatchers.Main) {
        if (Utils.isUserUnlocked(this@clearTextFromInput)) {
            val suggestionStripView = this@clearTextFromInput.suggestionStripView
            val rightStripView = suggestionStripView?.mRightStripView
            rightStripView?.cleanPopText(false, false, false)
        }
    }
}

/**
 * Shares a piece of content with the given URI and optional MIME type.
 *
 * @param contentUri The URI of the content to share.
 * @param inputMimeType The MIME type of the content (optional).
 * @return `true` if the content was successfully shared, `false` otherwise.
 */
fun BobbleKeyboardService.shareContent(contentUri: Uri?, inputMimeType: String?): Boolean {
    // With no URI nothing is committed and the share reports failure.
    if (contentUri == null) return false

    // The type comes from the explicit argument first, then from the URI, then MimeTypes.DEFAULT.
    // The original stays in chosenMimeType so every branch below compares against it.
    val chosenMimeType = inputMimeType ?: contentUri.getMimeType() ?: MimeTypes.DEFAULT
    var mimeTypeToUse = chosenMimeType
    // A null package becomes empty, which matches none of the literal package names below.
    val packageName = BobbleKeyboardService.currentPackageName ?: ""

    // The branches are exclusive, so only the first match remaps. For example, "image/webp" for a
    // package accepted by WhatsAppPackageChecker becomes "image/webp.wasticker", and "video/mp4"
    // becomes MimeTypes.DEFAULT.
    if (WhatsAppPackageChecker.isWhatsAppPackage(packageName)) {
        mimeTypeToUse = when (chosenMimeType) {
            "video/mp4" -> MimeTypes.DEFAULT
            "image/webp" -> "image/webp.wasticker"
            else -> chosenMimeType
        }
    } else if (chosenMimeType == MimeTypes.INSTAGRAM_UNSUPPORTED && (packageName == "com.instagram.android" || packageName == "com.instagram.lite")) {
        mimeTypeToUse = MimeTypes.DEFAULT
    } else if (chosenMimeType == "image/webp" && (packageName == "com.instagram.android" || packageName == "com.instagram.lite")) {
        mimeTypeToUse = MimeTypes.DEFAULT
    } else if (packageName == "org.telegram.messenger" && chosenMimeType == "image/jpeg") {
        mimeTypeToUse = "image/jpg"
    }

    // The remapped type, not the original, must be in the supported list. Otherwise commitContent
    // is never called and the result is false.
    return getSupportedMimeTypes().contains(mimeTypeToUse) &&
        InputContentHelper.getInstance(applicationContext).commitContent(
            "",
            mimeTypeToUse,
            contentUri,
            currentInputEditorInfo,
            currentInputConnection,
            currentInputBinding
        )
}

/**
 * Gets suggestions for a given input string.
 *
 * @param text The input string to get suggestions for.
 * @return A list of suggestions.
 */
fun BobbleKeyboardService.getSuggestions(text: String): List<String> {
    // Both lookups get lowercased input in the default locale, so map and dictionary keys must be
    // lowercase to match.
    return if (KillSwitchPrefs.getInstance().isEmojiDictMappingEnabled) {
        getEmojiSuggestionsFromDictionary(text.lowercase(Locale.getDefault()))
    } else {
        getSuggestionsFromMap(text.lowercase(Locale.getDefault()))
    }
}

/**
 * Gets emoji suggestions from a dictionary.
 *
 * @param input The input string to get suggestions for.
 * @return A list of emoji suggestions.
 */
private fun BobbleKeyboardService.getEmojiSuggestionsFromDictionary(input: String): List<String> {
    try {
        // A missing or invalid dictionary, empty input or any Throwable all yield an empty list,
        // so callers never see an exception.
        val dictionary = mCachedDictionary ?: return emptyList()
        if (!dictionary.isValidDictionary) return emptyList()

        // Emptiness is checked before trimming, so whitespace-only input reaches the dictionary as
        // an empty word.
        if (input.isEmpty()) return emptyList()

        val settingsValuesForSuggestion = SettingsValuesForSuggestion(false, false, null, false)
        val inOutLikelihoods = floatArrayOf(-1f)
        val ngramContext = NgramContext(
            *arrayOf(
                NgramContext.WordInfo(
                    input.trim().toString()
                )
            )
        )

        val suggestions = dictionary.getSuggestions(
            WordComposer().composedDataSnapshot,
            ngramContext,
            mKeyboardSwitcher.keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            inOutLikelihoods
        )

        // Each word is passed through hexToUtf16String. Null words and words that convert to an
        // empty string are dropped.
        return suggestions.mapNotNull { it.mWord }
            .map(Utils::hexToUtf16String)
            .filter { it.isNotEmpty() }
    } catch (e: Throwable) {
        e.printStackTrace()
        return emptyList()
    }
}

/**
 * Gets emoji suggestions from a cached map.
 *
 * @param input The input string to get suggestions for.
 * @return A list of suggestions.
 */
private fun getSuggestionsFromMap(input: String): List<String> {
    // A key present with a null value also yields an empty list.
    if (BobbleKeyboardService.cachedSuggestions.isEmpty()) return emptyList()
    return if (BobbleKeyboardService.cachedSuggestions.containsKey(input)) {
        BobbleKeyboardService.cachedSuggestions[input] ?: emptyList()
    } else {
        emptyList()
    }
}

/**
 * Gets the list of supported MIME types.
 *
 * @return A list of supported MIME types.
 */
fun getSupportedMimeTypes(): List<String> {
    // A null result from the switcher gives an empty list, which makes every shareContent call
    // return false.
    return KeyboardSwitcher.getInstance().supportedMimeTypes()?.let {
        val list = ArrayList<String>(it.size)
        for (s in it) list.add(s)
        list
    } ?: emptyList()
}

/**
 * One job is shared by all sendInputText calls, so a newer share cancels a pending one and only
 * the latest is committed.
 */
private var job: Job? = null

/**
 * After a short delay, commits the current text if it matches the shared text and logs the result.
 *
 * @param directSharingAttributes The direct sharing attributes.
 * @param packageName The package name the text is shared to.
 */
fun BobbleKeyboardService.sendInputText(directSharingAttributes: ShareRequest, packageName: String) {
    job?.cancel()
    try {
        job = primaryDispatcher.launch {
            // The text is read only after 1000 ms have passed since the call.
            delay(1000)
            val currentText = this@sendInputText.currentText
            if (currentText.isNullOrEmpty()) {
                SmartSuggestionsEventUtils.logChatbotTextSharedFailed(
                    BobbleKeyboardService.currentScreenName,
                    directSharingAttributes.internalAdId,
                    "internal_ad",
                    packageName,
                    Utils.getPackageVersionName(packageName),
                    "currentText is null or empty",
                    "kb_smart_suggestions"
                )
                return@launch
            }
            // Only an exact match commits. A mismatch ends silently with no event logged.
            if (directSharingAttributes.textTobeShared == currentText) {
                // The sharing attributes are cleared before the text is committed.
                mKeyboardSwitcher.clearDirectSharingAttributes()
                commitTextWithEnterAction(currentText)
                SmartSuggestionsEventUtils.logChatbotTextShared(
                    packageName,
                    BobbleKeyboardService.currentScreenName,
                    directSharingAttributes.internalAdId,
                    "internal_ad",
                    System.currentTimeMillis() - directSharingAttributes.shareTimeStamp,
                    currentText,
                    "kb_smart_suggestions"
                )
            }
        }
    } catch (e: Exception) {
        // This catch covers only failures while launching, not anything thrown inside the
        // coroutine.
        SmartSuggestionsEventUtils.logChatbotTextSharedFailed(
            BobbleKeyboardService.currentScreenName,
            directSharingAttributes.internalAdId,
            "internal_ad",
            packageName,
            Utils.getPackageVersionName(packageName),
            e.message,
            "kb_smart_suggestions"
        )
    }
}

/**
 * Shares a piece of media (sticker or gif) with the given URI and optional MIME type.
 *
 * @param packageName The package name of the app to share the media with.
 * @param context The context to use for sharing.
 * @param contentShareSupportImpl The content share support implementation.
 * @param uri The URI of the media to share.
 * @param mimeType The MIME type of the media (optional).
 */
fun shareMedia(
    packageName: String?,
    context: Context?,
    contentShareSupportImpl: ContentShareSupport?,
    uri: Uri?,
    mimeType: String?
) {
    // A null package, context or URI returns without sharing or logging.
    if (packageName == null) return
    if (context == null) return
    if (uri == null) return

    // A path ending in ".gif" tries shareGif first. If that fails or there is no implementation,
    // it falls through to shareSticker and then the share intent.
    if (uri.path?.endsWith(".gif") == true) {
        val result = contentShareSupportImpl?.shareGif(uri) ?: false
        if (result) return
    }
    if (true == contentShareSupportImpl?.shareSticker(uri)) {
        return
    }
    try {
        val share = createShareIntent(listOf(uri), "")
        val deepLinkIntent = setIntentComponentForPackage(
            context,
            packageName,
            share
        )
        // The activity is started as a new task from the given context.
        startIntentActivity(context, deepLinkIntent, clearTask = false, isFromKeyboard = true)
    } catch (t: Throwable) {
        // A failure here is only logged; the caller gets no result.
        BLog.printStackTrace(t)
    }
}

/**
 * Converts the text using the current font ID.
 *
 * @receiver The input string to convert.
 * @return The converted string.
 */
fun String.applyCurrentFont(): String {
    // This delegates to unstyle with the current font id.
    return FontStyler.getInstance().unstyle(this, FontPrefs.getInstance().currentFontId)
}

/**
 * Updates the contact list collector by collecting flow data and setting it as the contact app packages URL.
 */
fun BobbleKeyboardService.updateContactListCollector() {
    secondaryDispatcher.launch {
        // Null emissions are skipped, and each non-null list is passed to the registry. Each call
        // starts another collector in the secondary scope.
        ContactPackagesDataStore.contactPackageList.getFlow().collect { contactPackages ->
            contactPackages?.let {
                AppPackageRegistry.getInstance().setContactAppPackagesURL(it)
            }
        }
    }
}

/**
 * Creates a new [CoroutineScope] with a supervisor job on the immediate main dispatcher.
 *
 * @return a new [CoroutineScope] instance
 */
fun createCoroutineScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

/** Mime types the share remapping above falls back to or avoids. */
object MimeTypes {
    const val DEFAULT = "*/*"
    const val INSTAGRAM_UNSUPPORTED = "image/gif"
}
