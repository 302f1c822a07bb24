package lottie

import android.content.Context
import android.content.res.Configuration
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import app.prefs.KillSwitchPrefs
import app.util3.AnalyticsKeys
import app.util3.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.LinkedHashMap

/**
 * LottieEmojiMap object to set or get an emoji and map with lottie animation urls
 */
object LottieEmojiMap {

    private var dismissed = false
    /**
     * Written on an IO thread by populateEmojiMap while read from other threads, hence the
     * synchronized wrapper. A later put for the same emoji replaces its URL.
     */
    private val emojiUrlMap: MutableMap<String, String> =
        Collections.synchronizedMap(LinkedHashMap())

    /**
     * A list of screens with the settings to enable or disable the screen from displaying the lottie animations
     *
     * @param screenAt name of the screen
     * @return boolean value representing whether we should show the lottie animations on the supplied screen
     */
    private fun isScreenAllowed(screenAt: String): Boolean {
        // Check master kill switch first
        if (!KillSwitchPrefs.getInstance().isLottieAnimationsEnabled) {
            return false
        }
        // Screen-specific checks
        var allowed = true
        // Any other screen depends only on the master switch above.
        if (screenAt == AnalyticsKeys.emojiSuggestionKey) {
            allowed = allowed and KillSwitchPrefs.getInstance()
                .isLottieForEmojiGridEnabled
        } else if (screenAt == "kb_emoji_screen") {
            allowed = allowed and KillSwitchPrefs.getInstance()
                .isLottieForEmojiPanelEnabled
        }
        return allowed
    }

    /**
     * Returns the lottie url for the provided emoji
     *
     * @param emoji input emoji string
     * @return lottie url
     */
    fun getLottieUrl(emoji: String): String? {
        return if (emojiUrlMap.containsKey(emoji)) {
            emojiUrlMap[emoji]
        } else null
    }

    /**
     * Loads the response data in the global scope as a background job
     *
     * @param response response retrieved from the server
     */
    fun loadLottieResponseData(response: EmojiStickerResponse): Job {
        // Not tied to any lifecycle. The returned Job lets the caller wait for or cancel the load.
        return GlobalScope.launch {
            populateEmojiMap(response)
        }
    }

    /**
     * Shows lottie animations for the provided emoji
     *
     * @param emoji                 emoji string
     * @param context               context
     * @param screenAt              name of the screen
     * @param bigmojiBobbleContent  bobble content of the lottie animation
     */
    fun showLottie(
        emoji: String,
        context: Context,
        screenAt: String,
        bigmojiBobbleContent: BigmojiBobbleContent
    ) {
        try {
            if (!isScreenAllowed(screenAt)) {
                return
            }
            // Animations are shown only in portrait.
            if (Settings.getInstance().current.mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) {
                return
            }
            // Clears any dismissal left over from an earlier call before this one is checked.
            dismissed = false
            val lottieUrl = getLottieUrl(emoji)
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            if (lottieUrl != null) {
                // Room left for the animation. For example, inputViewHeight 900 with a custom
                // container of 300 gives 600. Without a custom container, the keyboard, adoption
                // prompt and top view heights are subtracted instead.
                val actualKeyboardHeight =
                    if (keyboardSwitcher.customViewContainerHeight != 0) {
                        keyboardSwitcher.inputViewHeight - keyboardSwitcher.customViewContainerHeight
                    } else {
                        keyboardSwitcher.inputViewHeight - keyboardSwitcher.keyboardHeight -
                                keyboardSwitcher.adoptionPromptHeight -
                                keyboardSwitcher.topViewContainerHeight
                    }
                // Read and parsed from preferences on every call.
                val lottieAnimationSettings = LottieSettings.lottieAnimationSettings
                for (lottieAnimationSetting in lottieAnimationSettings) {
                    val packageNames = lottieAnimationSetting.packageNames
                    // A null package becomes "unknown", which matches only settings that list it.
                    val currentPackageName: String =
                        if (BobbleKeyboardService.currentPackageName != null) BobbleKeyboardService.currentPackageName else "unknown"
                    // A setting without packageNames throws here, and the catch below ends the
                    // whole call.
                    if (packageNames!!.contains(currentPackageName)) {
                        // Incomplete entries are skipped so a later matching entry can still be
                        // used.
                        if (lottieAnimationSetting.lottieAnimationDisplayDelay == null
                            || lottieAnimationSetting.lottieAnimationXCoordinate == null
                            || lottieAnimationSetting.lottieAnimationYCoordinate == null
                            || lottieAnimationSetting.lottieDimensions == null
                        ) {
                            continue
                        }
                        if (!isDismissed) {
                            val lottiePopupController =
                                LottiePopupController(BobbleApp.getInstance())
                            // Only the Y value is converted from dp and measured up from the
                            // available height. The first complete matching entry wins.
                            lottiePopupController.showAnimation(
                                lottieUrl,
                                lottieAnimationSetting.lottieAnimationXCoordinate!!,
                                actualKeyboardHeight - ViewUtils.dpToPx(
                                    lottieAnimationSetting.lottieAnimationYCoordinate!!.toFloat(),
                                    context
                                ),
                                lottieAnimationSetting.lottieDimensions!!,
                                lottieAnimationSetting.lottieAnimationDisplayDelay!!,
                                keyboardSwitcher,
                                screenAt,
                                bigmojiBobbleContent
                            )
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure only logs, and no animation is shown.
            e.printStackTrace()
        }
    }

    /**
     * Adds the emoji and lottie url pairs of the given list to the map
     *
     * @param lottieUrlsModelList a list of LottieUrlsModel
     */
    fun loadUrls(lottieUrlsModelList: List<LottieUrlsModel>) {
        try {
            for (lottieUrlsModel in lottieUrlsModelList) {
                // A null field throws and stops the loop, but entries added before it stay in the
                // map.
                emojiUrlMap[lottieUrlsModel.emojis!!] = lottieUrlsModel.lottieAnimationUrl!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a map of emoji and url
     *
     * @return map of emoji and url
     */
    fun getEmojiUrlMap(): MutableMap<String, String> {
        // This is the live map, so changes made through it affect getLottieUrl.
        return emojiUrlMap
    }

    /**
     * Returns whether any emoji url has been loaded
     *
     * @return true if the map of emoji and url is not empty
     */
    val hasEmojiUrls: Boolean
        get() = !emojiUrlMap.isEmpty()

    /**
     * A coroutine function to populate the emoji map provided with the corresponding lottie urls
     *
     * @param response response retrieved from the server
     */
    private suspend fun populateEmojiMap(response: EmojiStickerResponse) {
        // If one animation fails, emojis mapped before it are kept.
        withContext(Dispatchers.IO) {
            try {
                for (animation in response.emojiStickerAnimations) {
                    val emojis = animation.emojis
                    val lottieUrl = animation.lottieAnimationURL
                    for (emoji in emojis) {
                        // Every emoji of an animation points to the same URL. A later animation
                        // listing the same emoji overrides it.
                        emojiUrlMap[emoji] = lottieUrl
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setDismissed(dismissed: Boolean) {
        LottieEmojiMap.dismissed = dismissed
    }

    val isDismissed: Boolean
        get() = dismissed
}
