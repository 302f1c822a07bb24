/*
 * Shows an emoji search panel: a text field, a back button and a grid of emojis that match the
 * typed words, plus a popup for choosing skin-tone variants. setSearchedEmojis must run first,
 * because it stores the default list, installs a copy of the given adapter with click handlers and
 * sets the grid layout. Each edit reaches afterTextChanged. It cancels the previous search job,
 * then either restores the default list or collects keyword matches built off the main thread by
 * processTextChanges and sends them through updateList. Tapping an emoji commits it to the
 * keyboard's target field and then returns focus to the search box.
 */
package com.android.inputmethod.keyboard.emoji.module

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import app.prefs.KillSwitchPrefs
import app.ui.binding2.EmojiSearchBarBinding
import app.util3.Utils
import app.util3.getSuggestions
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.locale
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class EmojiSearchBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val adapter: EmojiAdapter?
) : ConstraintLayout(context, attrs), TextWatcher {

    /**
     * Every field may be null, and setTheme then falls back to a built-in default for it.
     */
    class Theme(
        @StringRes val searchHintText: Int? = null,
        @ColorInt val backgroundColor: Int? = null,
        @ColorInt val textColor: Int? = null,
        @ColorInt val itemBackgroundColor: Int? = null,
        @ColorInt val searchBoxBackgroundColor: Int? = null
    )

    var emojiListener: EmojiView.EmojiListener? = null

    @Emoji.EmojiType
    private var emojiType: Int = 0

    var onBackClickListener: (() -> Unit)? = null
    var onItemCommitListener: ((args: String) -> Unit)? = null
    var theme: Theme? = null
        private set
    /**
     * Holds the coroutine for the latest query; it is cancelled on every edit so results from
     * older text cannot replace newer ones.
     */
    private var processingJob: Job? = null

    val editText: EditText get() = binding.searchBar

    var screenName: String = "unknown"
    var isFromKeyboard = false

    /**
     * Created on first use. A chosen variant becomes the emoji's default skin, and the adapter's
     * click listener runs only when onEmojiClick accepts the emoji; categoryIndex -1 also puts it
     * in the recent cache.
     */
    private val variantPopup: EmojiVariantPopup by lazy {
        EmojiVariantPopup { selectedVariant, position, emoji, anchorView ->
            onEmojiVariantSelected(selectedVariant, emoji, position)
            // Trigger the standard click logic (e.g. commit to keyboard)
            if (onEmojiClick(emoji, -1, false)) {
                (binding.recyclerView.adapter as? EmojiAdapter)
                    ?.emojiClickListener?.invoke(emoji, anchorView, position)
            }
        }
    }

    /**
     * Records the variant on the emoji and in the shared unicode mapper, then redraws only the
     * affected cell rather than the whole list.
     */
    private fun onEmojiVariantSelected(s: String, emoji: Emoji, position: Int) {
        emoji.setDefaultSkin(s);
        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.emoji, s);

        (binding.recyclerView.adapter as? EmojiAdapter)?.run {
            notifyItemChanged(position)
        }
    }

    private val binding: EmojiSearchBarBinding = EmojiSearchBarBinding.inflate(
        this.layoutInflater, this
    )

    private val itemWidth =
        context.resources.getDimension(R.dimen.action_button_width).toInt()

    /**
     * Uses integer division, so a 1080 px screen with 130 px buttons gives 8 columns.
     */
    private val spanCount = context.resources.displayMetrics.widthPixels / itemWidth
    /**
     * Half the spare width per column; with 1080 px and 130 px buttons, 1080/8 = 135, less 130
     * gives 5, and integer /2 gives 2 px. It is passed to the variant popup.
     */
    private val itemPadding = ceil(
        (context.resources.displayMetrics.widthPixels * 1.0f / spanCount) - itemWidth
    ).toInt() / 2

    init {
        // Runs in the application-wide scope, so the reload is not tied to this view's lifetime
        // and fills the cache that processTextChanges reads.
        BobbleCoreSDK.applicationScope.launch {
            AgnosticEmojiMapperUtil.reloadAgnosticKeywordToEmojiMapping()
        }
    }

    init {
        // Only the IME search action is consumed, and it hands the raw text to
        // onItemCommitListener; other actions return false so default handling continues.
        binding.searchBar.setOnEditorActionListener { textView, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    onSearched(textView.text.toString())
                    true
                }

                else -> false
            }
        }

        binding.backButton.setOnClickListener {
            onBackClickListener?.invoke()
        }

        binding.searchBar.addTextChangedListener(this)
    }

    /**
     * The latest search text, sent along with the tap analytics in the click handler.
     */
    private var currentOtfText: String? = null

    private var defaultEmojisList: List<EmojiListItem.Item> = emptyList()

    fun setSearchedEmojis(emojis: List<EmojiListItem.Item>) {
        defaultEmojisList = emojis
        // Listeners are set on the copy, not on the adapter passed in; with no adapter, nothing is
        // installed and updateList has nothing to submit to.
        val emojiAdapter = adapter?.copy()
        binding.recyclerView.adapter = emojiAdapter
        emojiAdapter?.run {
            emojiListener = emojiListenerWrapper
            // An accepted tap commits the emoji; a rejected one means the emoji has skin types but
            // no chosen skin, so the variant popup opens instead.
            emojiClickListener = { emoji, view, position ->
                if (onEmojiClick(emoji, 1, false)) {
                    // Focus moves to the external field so the commit lands in the app's input,
                    // then returns so further typing still goes to the search box.
                    setFocusToExternalInputText()
                    KeyboardSwitcher.getInstance().commitEmoji(
                        emoji.getDefaultEmoji(emojiType) ?: emoji.emoji
                    )
                    setFocusToInternalInputText()
                    emojiSuggestionClicked(
                        emoji.emoji,
                        currentOtfText,
                        this@EmojiSearchBarView.locale,
                        "kb_emoji_screen",
                        true
                    )
                } else {
                    emojiListenerWrapper.onEmojiDoubleClick(emoji, view, position)
                }
            }
        }
        // The column count comes from the adapter copy, or 1 if there is none, not from the local
        // spanCount.
        binding.recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(
            context,
            emojiAdapter?.spanCount ?: 1
        )
        updateList(emojis)
    }

    /**
     * call update list at last with desired list of default emojis
     * */

    private fun updateList(list: List<EmojiListItem.Item>?) {
        // A null list logs the count as the string "null". The scroll to the top runs only after
        // the adapter has applied the new list.
        val locale = this.locale
        emojiSuggestionShown(
            locale, "kb_emoji_screen", true, list?.size.toString()
        )
        (binding.recyclerView.adapter as? EmojiAdapter)?.run {
            submitList(list) {
                binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Click and hold keep the interface's default behaviour; a double click opens the variant
     * popup only for emojis that have skin types.
     */
    private val emojiListenerWrapper = object : EmojiView.EmojiListenerInternal {
        override fun onEmojiClick(emoji: Emoji, view: View, position: Int, categoryIndex: Int) {
            super.onEmojiClick(emoji, view, position, categoryIndex)
        }

        override fun onEmojiHold(emoji: Emoji, view: View, position: Int) {
            super.onEmojiHold(emoji, view, position)
        }

        override fun onEmojiDoubleClick(emoji: Emoji, view: View, position: Int) {
            if (onEmojiDoubleClick(emoji)) {
                showEmojiVariantPopup(emoji, view, position)
            }
        }
    }

    /**
     * For "i love pizza" the split and reverse give pizza, love, i, and at most five words are
     * checked. Empty pieces from repeated spaces are skipped.
     */
    private fun processTextChanges(currentText: String): Flow<ArrayList<String>> {
        return (flow {
            // get last 5 words for more than 1 suggestions
            val lastFiveWords = currentText.split(" ").reversed().take(5)
            // Being a set, it drops emojis found through more than one word or source.
            val mapList = mutableSetOf<String>()
            lastFiveWords.forEach { lastWord ->
                val lowerCaseWord = lastWord.lowercase(Locale.getDefault())
                // Keyboard suggestions use the word as typed, while the keyword cache below is
                // keyed by the lowercase form.
                val suggestions = KeyboardSwitcher.getInstance().bobbleKeyboard?.let {
                    it.getSuggestions(lastWord)
                }
                if (suggestions.isNullOrEmpty().not() && lowerCaseWord.isNotEmpty()) {
                    mapList.addAll(suggestions!!)
                }
                val isAgnosticKeywordSearchEnabled =
                    KillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled
                if (lowerCaseWord.isNotEmpty() && isAgnosticKeywordSearchEnabled
                    && AgnosticEmojiMapperUtil.emojiMappingCache
                        .containsKey(lowerCaseWord)
                ) {
                    AgnosticEmojiMapperUtil.emojiMappingCache[lowerCaseWord]?.let {
                        mapList.addAll(it)
                    }
                }
            }

            // Nothing is emitted when no word matches, so the grid keeps showing the previous
            // results.
            if (mapList.isEmpty().not()) {
                emit(ArrayList(mapList))
            }
        }).flowOn(Dispatchers.Default)
    }

    /**
     * Errors while showing the popup are printed and swallowed rather than propagated to the
     * caller.
     */
    private fun showEmojiVariantPopup(emoji: Emoji, view: View, position: Int) {
        try {
            variantPopup.show(view, emoji, position, itemPadding, emojiType)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        currentOtfText = editable.toString()
        // Cancelling before the empty-text check stops a running search from overwriting the
        // default list restored below.
        processingJob?.cancel()
        if (editable.isNullOrEmpty()) {
            updateList(defaultEmojisList)
            return
        }
        // get suggestions
        val otfSearchText = editable.toString()
        processingJob = BobbleCoreSDK.applicationScope.launch {
            // Collection runs on Main because updateList touches the RecyclerView; flowOn keeps
            // the lookup itself on Default.
            withContext(Dispatchers.Main) {
                processTextChanges(otfSearchText).collectLatest { mapList ->
                    val emojis = EmojiUnicodeMapper.getInstance().getEmojis(mapList)
                    val emojisList = emojis.map { emoji ->
                        EmojiListItem.Item(emoji, 2)
                    }
                    updateList(emojisList)
                }
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}


    /**
     * Returns false outside the popup for an emoji that has skin types but no chosen skin, which
     * makes callers open the variants. Any categoryIndex other than 0 (1 from the grid, -1 from
     * the popup) caches the emoji as recent.
     */
    fun onEmojiClick(emoji: Emoji, categoryIndex: Int, fromPopup: Boolean): Boolean {
        if (!fromPopup && emoji.hasSkinTypes(emojiType) && !emoji.isSkinSelected) {
            return false
        }
        if (categoryIndex != 0) {
            Utils.cacheEmoji(emoji)
        }
        return true
    }

    private fun onEmojiDoubleClick(emoji: Emoji): Boolean {
        return emoji.hasSkinTypes(emojiType)
    }

    private fun onSearched(args: String) {
        onItemCommitListener?.invoke(args)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the watcher from being registered twice, which would run each
        // search twice.
        binding.searchBar.removeTextChangedListener(this)
        binding.searchBar.addTextChangedListener(this)
    }

    /**
     * Drops the outside callbacks and dismisses the popup so no listener is called while the view
     * is detached.
     */
    override fun onDetachedFromWindow() {
        binding.searchBar.removeTextChangedListener(this)
        onItemCommitListener = null
        onBackClickListener = null
        emojiListener = null
        variantPopup.dismiss();
        super.onDetachedFromWindow()
    }

    /**
     * A null theme leaves the hint unchanged but resets all the colours to their defaults.
     */
    fun setTheme(value: Theme?) {
        value?.let { it ->
            it.searchHintText?.let { _it ->
                binding.searchBar.hint = context.getString(_it)
            }
        }
        val backgroundColor = value?.textColor ?: Color.BLACK
        binding.searchBar.setTextColor(backgroundColor)
        // Alpha 97 of 255, about 38%, gives the hint and back arrow a faded copy of the text
        // colour.
        val transparentTextColor = ColorUtils.setAlphaComponent(backgroundColor, 97)
        binding.searchBar.setHintTextColor(transparentTextColor)
        binding.backButton.drawable?.setTintMode(PorterDuff.Mode.MULTIPLY)
        binding.backButton.drawable?.setTint(transparentTextColor)
        val backgroundDrawable = binding.searchBarBackground
        updateDrawableColor(backgroundDrawable, value?.searchBoxBackgroundColor ?: Color.WHITE)
        setBackgroundColor(value?.backgroundColor ?: Color.parseColor("#ECEFF2"))
        theme = value
    }

    private fun setFocusToExternalInputText() {
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(false)
    }

    private fun setFocusToInternalInputText() {
        BobbleEditTextManager.getInstance().setCustomInputTarget(binding.searchBar)
    }

    /**
     * Recolours only a GradientDrawable background; any other background is left as it is.
     */
    private fun updateDrawableColor(view: View, color: Int) {
        val gradientDrawable = view.background as? GradientDrawable
        gradientDrawable?.setColor(color)
    }


}
