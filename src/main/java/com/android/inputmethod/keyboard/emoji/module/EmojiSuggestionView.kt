/*
 * A RelativeLayout that turns typed text into a horizontal row of bigmoji suggestions.
 * setUpBigmojiSuggestion decides whether the row is shown, builds the adapter and starts a
 * collector on textFlow with collectLatest, so each new text cancels the processText run still
 * working on the previous one. processText searches the emojis found in the text, or, when there
 * are none, ranks the keyboard's suggested emojis or the predicted and fallback emojis. It then
 * waits for the rendering context to start and submits the results. All coroutines run in
 * viewScope, which destroyEmojiSuggestionView cancels.
 */
package com.android.inputmethod.keyboard.emoji.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.KillSwitchPrefs
import app.util3.AnalyticsKeys
import app.util3.Utils
import app.util3.applyCurrentFont
import acid.TextHolder
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.BigmojiSuggestionsAdapter
import com.lorlemex.keyboard.emojirow.sendBigmoji
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
open class EmojiSuggestionView(context: Context, emojiListMutable: Collection<String>?) : RelativeLayout(context) {

    internal val viewScope = MainScope()

    private var bigmojiSuggestionAdapter: BigmojiSuggestionsAdapter? = null
    private val keyboardSwitcher = KeyboardSwitcher.getInstance()

    /**
     * Lazy and computed once on first await, so every later empty-emoji text reuses the same
     * snapshot of the switcher's suggested emojis.
     */
    private val suggestedEmojis = viewScope.async(Dispatchers.Default, start = CoroutineStart.LAZY) {
        keyboardSwitcher.suggestedEmoji.toList()
    }

    /**
     * With no replay or buffer, texts emitted before the collector in setUpBigmojiSuggestion
     * subscribes are dropped.
     */
    internal val textFlow = MutableSharedFlow<String>()
    private val emojiList: List<String>? = emojiListMutable?.toList()

    /**
     * Passed to sendBigmoji on every tap in the suggestion row.
     */
    internal var emojiType = 1
    var bigmojiSuggestionsRV: RecyclerView? = null

    val contentMetadata by lazy {
        ContentMetadata(supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes().orEmpty().toList())
    }

    private val renderingContextStart: Job

    var renderingContext: ContentRenderingContext = BigmojiSDK.newContentRenderingInstance().apply {
        isKeyboardView = true
        packageName = BobbleKeyboardService.currentPackageName
        screenName = AnalyticsKeys.emojiSuggestionKey
    }

    init {
        // Lazy, so renderingContext.start() runs only when processText first joins this job, not
        // at construction.
        renderingContextStart = viewScope.launch(start = CoroutineStart.LAZY) {
            renderingContext.start()
        }
    }

    companion object {
        const val MAX_SUGGESTED_EMOJI = 10
    }

    internal suspend fun processText(txt: String) {
        try {
            val str = txt.applyCurrentFont()
            val extractEmojis = TextUtil.extractEmojis(str)
            val bigmojiSdk = KeyboardSwitcher.getInstance().bobbleKeyboard?.bigmojiSdk
            val adapterList = if (extractEmojis.isEmpty()) {
                val scoreSet = linkedSetOf<EmojiWithScore>()

                val suggestEmojis = suggestedEmojis.await()

                // For example, predicted emojis a and b get 1 and fallback x gets 0.99, so a and b
                // sort ahead of x. With no predictions the fallback keeps 1.
                var nonSuggestedEmojiScore = 1f
                if (suggestEmojis.isNotEmpty()) {
                    scoreSet.addAll(suggestEmojis)
                } else {
                    // If the SDK or its result is null, the fallback emojiList is not added either
                    // and the search gets an empty list.
                    bigmojiSdk?.getBrandedAndEventEmojis()?.let { predictedBigmojis ->
                        // Predicted emojis rank above the fallback list
                        if (predictedBigmojis.isNotEmpty()) {
                            nonSuggestedEmojiScore = 0.99f
                        }
                        scoreSet.addAll(predictedBigmojis.map { EmojiWithScore(it, 1f) } +
                            emojiList.orEmpty().map { EmojiWithScore(it, nonSuggestedEmojiScore) })
                    }
                }

                // sortedByDescending is stable, so equal scores keep insertion order before the
                // top MAX_SUGGESTED_EMOJI are kept.
                bigmojiSdk?.search(scoreSet.sortedByDescending { it.score }
                    .take(MAX_SUGGESTED_EMOJI),
                    contentMetadata.supportedMimeTypes,
                    isTypingState = false)
            } else {
                // Emojis typed in the text are searched directly, each at score 1, in typing
                // state.
                bigmojiSdk?.search(emojis = extractEmojis.map { EmojiWithScore(it, 1f) }, contentMetadata.supportedMimeTypes, isTypingState = true)
            }

            // The first call starts the rendering context; later calls return at once because the
            // job has completed.
            renderingContextStart.join()
            // Nothing is shown if setup never created the adapter. The callback scrolls to the
            // start once the new list is applied.
            bigmojiSuggestionAdapter?.submitList(
                adapterList
            ) { bigmojiSuggestionsRV?.scrollToPosition(0) }
        } catch (e: Throwable) {
            // Suggestion failures are ignored
        }
    }

    fun destroyEmojiSuggestionView() {
        // Cancelling first stops any collector from calling processText against a context that is
        // being disposed.
        viewScope.cancel()
        renderingContext.dispose()
    }

    /**
     * Returns the launched Job; the text reaches processText only through the textFlow collector.
     */
    open fun onTextUpdate(txt: String) = viewScope.launch {
        textFlow.emit(txt)
    }

    fun setUpBigmojiSuggestion(bigmojiSuggestions: RecyclerView) = viewScope.launch {
        bigmojiSuggestionsRV = bigmojiSuggestions
        // The row needs GIF and sticker support in the field and a valid content app. Otherwise it
        // falls through and is hidden.
        if (Settings.getInstance().current.mInputAttributes.canShowGifAndStickerIcon && Utils.isValidContentApp(keyboardSwitcher.getCurrentPackageName())) {
            val isLandscape = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (!isLandscape &&
                KillSwitchPrefs.getInstance().isBigmogiSuggestionDrawerEnabled &&
                Utils.isValidInput(BobbleKeyboardService.currentPackageName, Settings.getInstance().current.mInputAttributes)
            ) {
                bigmojiSuggestions.visibility = View.VISIBLE
                bigmojiSuggestions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                bigmojiSuggestionAdapter = BigmojiSuggestionsAdapter(context!!, renderingContext, contentMetadata) { _, content ->
                    viewScope.launch {
                        sendBigmoji(content as BigmojiBobbleContent, emojiType, false, renderingContext,
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.bigmojiHelper!!,
                            this@EmojiSuggestionView,
                            "kb_emoji_suggestion")
                    }
                }
                bigmojiSuggestions.adapter = bigmojiSuggestionAdapter

                // Child of this setup coroutine, so it lives until viewScope is cancelled.
                launch {
                    textFlow.collectLatest { text ->
                        processText(text)
                    }
                }
                launch {
                    // Seeds the current text so the row fills without waiting for the next
                    // keystroke.
                    onTextUpdate(TextHolder.getInstance().text)
                }
                // Skips the hide below once the row is set up.
                return@launch
            }
        }
        // Reached whenever any check fails, including in landscape or when the kill switch is off.
        bigmojiSuggestions.visibility = View.GONE
    }
}
