/*
 * Decides whether to show a floating Bigmoji bubble for a single typed emoji, then shows it, logs
 * taps and impressions, and dismisses it after a timeout. renderBigmojiForEmoji runs a chain of
 * checks off the main thread, and any failed check calls removeSmartEmoji. If all checks pass, it
 * fetches Bigmoji content and hands off to showSmartEmoji, which builds and renders the bubble on
 * the main thread. The file-level renderingContext and autoDismissJob are shared by all three
 * functions, so only one bubble and one pending job exist at a time.
 */
package com.android.inputmethod.keyboard.smartemoji

import app.analytics3.IconEventLogger
import app.prefs.KillSwitchPrefs
import app.prefs.SettingPrefs
import app.util3.Utils
import android.content.res.Configuration
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.lorlemex.keyboard.emojirow.renderBigmoji
import com.lorlemex.keyboard.emojirow.sendBigmoji
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.pixelsToDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val SMART_EMOJI = "kb_smart_emoji"
const val SMART_EMOJI_SETTING_CLICKED = "smart_emoji_setting_clicked"

/**
 * The one live rendering context for the bubble; it is disposed before being replaced and again
 * whenever the bubble is removed.
 */
private var renderingContext: ContentRenderingContext? = null
/**
 * Holds the latest render-and-dismiss coroutine so a new emoji, or a removal, can cancel the
 * previous one.
 */
private var autoDismissJob: Job? = null

/**
 * Returns true as soon as any blocking condition holds, such as landscape orientation, the kill
 * switch or user setting turned off, non-general text input, no supported MIME types, or the
 * content drawer being open.
 */
fun BobbleKeyboardService.canHideSmartBigmojiBubble(): Boolean {
    return Settings.getInstance().current.mInputAttributes.canShowGifAndStickerIcon.not() ||
        Utils.isStoriesEnabled(applicationContext).not() ||
        Utils.isValidContentApp(getCurrentPackageName()).not() ||
        applicationContext.resources.configuration.orientation ==
        Configuration.ORIENTATION_LANDSCAPE ||
        KillSwitchPrefs.getInstance()
            .isSmartEmojiEnabled()
            .not() ||
        SettingPrefs.getInstance()
            .isSmartEmojiUserEnable()
            .not() ||
        inputAttributes.mIsGeneralTextInput.not() ||
        mKeyboardSwitcher.supportedMimeTypes().isNullOrEmpty() ||
        isContentDrawerVisible
}

fun BobbleKeyboardService.renderBigmojiForEmoji(candidate: String?) {
    // Cancels the earlier job so an older emoji's bubble or dismiss timer cannot outlive a newer
    // keystroke.
    autoDismissJob?.cancel()
    autoDismissJob = primaryDispatcher.launch(Dispatchers.Default) {
        // Exceptions thrown inside the checks are caught and dropped, ending the job without a
        // bubble change.
        runCatching {
            val text = candidate?.trim()
            if (text.isNullOrEmpty()) {
                removeSmartEmoji()
                return@runCatching
            }
            // Only one emoji passes: "a" fails the emoji test, and two emojis fail the length
            // test.
            if (TextUtil.isOnlyEmojis(text).not() || TextUtil.getLengthWithUnicode(text) > 1) {
                removeSmartEmoji()
                return@runCatching
            }
            val mimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList()
            if (mimeTypes.isNullOrEmpty()) {
                removeSmartEmoji()
                return@runCatching
            }
            bigmojiSdk?.let {
                if (it.hasSupportedMimeType(mimeTypes).not()) {
                    removeSmartEmoji()
                    return@runCatching
                }
            }
            if (canHideSmartBigmojiBubble()) {
                removeSmartEmoji()
                return@runCatching
            }

            val smartEmojiSettingList = SmartEmojiDataStore.smartEmojiPackageSupportData.getOnce()

            if (smartEmojiSettingList.isNullOrEmpty()) {
                removeSmartEmoji()
                return@runCatching
            }

            // Uses the first config entry whose packageSets contains the current app; an entry
            // with null packageSets never matches.
            val setting = smartEmojiSettingList.firstOrNull {
                it.packageSets?.contains(getCurrentPackageName()) == true
            } ?: run {
                removeSmartEmoji()
                return@runCatching
            }

            setting.blackListedEmojis?.let {
                if (it.contains(text)) {
                    removeSmartEmoji()
                    return@runCatching
                }
            }
            // an empty white list allows every emoji
            setting.whiteListedEmojis?.let {
                if (it.isNotEmpty() && it.contains(text).not()) {
                    removeSmartEmoji()
                    return@runCatching
                }
            }
            // The field must have a non-empty type hint, and if the setting lists field types,
            // that hint must match them.
            inputAttributes.fieldTypeWithHint.let {
                if (it.isEmpty()) {
                    removeSmartEmoji()
                    return@runCatching
                }
                setting.fieldType?.let { types ->
                    if (types.matches(it).not()) {
                        removeSmartEmoji()
                        return@runCatching
                    }
                }
            }

            val totalVisibleCount = SmartEmojiDataStore.totalVisibleCountUninteracted.getOnce() ?: 0
            val hasInteracted = SmartEmojiDataStore.hasUserUsedSmartBigmoji.getOnce()
            // The show cap applies only when the stored flag is exactly false; a null flag skips
            // it.
            if (hasInteracted == false) {
                val maxSessionCount = SmartEmojiDataStore.maxSessionCount.getOnce() ?: 10
                // Example: with the default cap of 10, the eleventh attempt sees count 10 and
                // turns the default off, unless the user has acknowledged the feature.
                if (totalVisibleCount >= maxSessionCount &&
                    !SettingPrefs.getInstance().isSmartEmojiAcknowledge()
                ) {
                    SettingPrefs.getInstance().setSmartEmojiDefaultEnable(false)
                    removeSmartEmoji()
                    return@runCatching
                }
            }
            // The counter stops growing once it passes the cap: count 10 is stored as 11, and 11
            // is never incremented.
            if (totalVisibleCount <= (SmartEmojiDataStore.maxSessionCount.getOnce() ?: 10)) {
                SmartEmojiDataStore.totalVisibleCountUninteracted.put(totalVisibleCount + 1)
            }
            val content = bigmojiSdk?.getBigmoji(text, mimeTypes, true) ?: return@launch
            // The old context is disposed on the main thread before a new one takes its place.
            withContext(Dispatchers.Main) { renderingContext?.dispose() }
            renderingContext = BigmojiSDK.newContentRenderingInstance()
            val context = renderingContext?.apply {
                isKeyboardView = true
                packageName = getCurrentPackageName()
                screenName = SMART_EMOJI
            } ?: return@launch
            showSmartEmoji(content, setting, context, text)
        }
    }
}

/**
 * All view and disposal work runs on the main thread. Calling this also cancels autoDismissJob,
 * which may be the coroutine that called it.
 */
suspend fun BobbleKeyboardService.removeSmartEmoji() {
    withContext(Dispatchers.Main) {
        emojiBubble?.removeExistingView(inputView)
        renderingContext?.dispose()
        autoDismissJob?.cancel()
    }
}

// function to show smart emoji bubble and autodimiss the bubble in specified time
suspend fun BobbleKeyboardService.showSmartEmoji(
    bigmojiContent: BigmojiBobbleContent,
    setting: Setting,
    renderingContext: ContentRenderingContext,
    emojiText: String
) {
    // If the setting has no iconDetails, nothing is shown and no dismiss timer starts.
    withContext(Dispatchers.Main) {
        setting.iconDetails?.let {
            delay(it.appearanceDelayInMs ?: 0L)

            // Stops before building views if this job was cancelled during the appearance delay.
            if (isActive.not()) return@withContext

            val density = resources.displayMetrics.density
            // Sums the icon height (default 50) and the optional bottom margin, each passed
            // through pixelsToDp.
            val topMargin = (it.height ?: 50).pixelsToDp(density) +
                (it.bottomMargin?.let { margin -> margin.pixelsToDp(density) } ?: 0)
            // The bubble's top offset is the separator position minus that sum. Example: a
            // separator at 300 with converted values 40 and 8 gives 252.
            val maxLength =
                mKeyboardSwitcher.topSeparatorYPos() -
                topMargin
            mMaxLength = maxLength
            mCursorDelta = (it.width ?: 50).pixelsToDp(density)
            currentSuggestionIndex = it.height?.let { height ->
                height.pixelsToDp(density)
            } ?: 50.pixelsToDp(density)
            mCurrentDictionaryName = it.position ?: "end"

            emojiBubble = SmartEmojiBubble(applicationContext)
            // This tag only labels the logged events, telling whether the preview content was
            // shown.
            val screenReference = if (it.contentVisibility == true) {
                "smart_bigmoji"
            } else {
                "invisible_view"
            }

            emojiBubble.loadView(
                view = inputView,
                topMargin = maxLength,
                it = it,
                density = density,
                onTap = {
                    clearInputField()
                    // log cta click
                    IconEventLogger.logIconAction(
                        "kb_smart_emoji",
                        null,
                        null,
                        screenReference,
                        emojiText
                    )
                    BobbleCoreSDK.applicationScope.launch {
                        // Launched in the application scope rather than this job, so sending still
                        // finishes if removeSmartEmoji cancels autoDismissJob.
                        val type = EmojiPersonalizationUtils.decideEmojiType(
                            this@showSmartEmoji.getCurrentPackageName()
                        )
                        sendBigmoji(
                            bigmojiContent,
                            type,
                            true,
                            renderingContext,
                            null,
                            emojiBubble,
                            SMART_EMOJI
                        )
                        // Recording the use lifts the show cap for later calls.
                        SmartEmojiDataStore.hasUserUsedSmartBigmoji.put(true)
                        removeSmartEmoji()
                    }
                }
            )
            IconEventLogger.logIconImpression(SMART_EMOJI, null, null, screenReference, emojiText)
            // The Bigmoji preview is drawn into the bubble only when contentVisibility is true;
            // otherwise the bubble appears without it.
            if (it.contentVisibility == true) {
                val view = emojiBubble.contentView
                val type = EmojiPersonalizationUtils.decideEmojiType(getCurrentPackageName())
                renderBigmoji(
                    view,
                    bigmojiContent,
                    type,
                    renderingContext,
                )
            }

            val autoDismissDuration = SmartEmojiDataStore.autoDismissIntervalInMs.getOnce()

            // Keeps the bubble up for the configured time, defaulting to 10000 ms, then removes it
            // unless this job was cancelled first.
            delay(autoDismissDuration ?: 10000)

            if (isActive) {
                removeSmartEmoji()
            }
        }
    }
}
