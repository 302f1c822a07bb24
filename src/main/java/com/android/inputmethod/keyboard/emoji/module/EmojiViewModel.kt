/*
 * Builds the emoji panel's flat item list and matching category tabs for one emoji type, and
 * publishes them through shared flows along with recent-emoji suggestions and single-item change
 * events. onCreate, performSearch and removeSearchedCategory all rebuild through buildItemList on
 * the default dispatcher, which emits categories with header positions first and the full list
 * after a short pause. emojiType is read by every lookup, so onCreate is expected to run before
 * the other calls. Search words are widened through keyboard suggestions and, when enabled, a
 * keyword cache, and click handlers decide whether a tap is committed.
 */
package com.android.inputmethod.keyboard.emoji.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.KillSwitchPrefs
import app.util3.Utils.cacheEmoji
import app.util3.getSuggestions
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiViewModel : ViewModel() {

    /**
     * Set only by buildItemList: 0 when recent emojis exist, otherwise 1, and always 1 while a
     * search is shown.
     */
    var currentTabIndex = 1
        private set

    @Emoji.EmojiType
    var emojiType: Int = 0

    private val unicodeMapper by lazy { EmojiUnicodeMapper.getInstance() }

    /**
     * Replay of 1 lets a collector that subscribes after a rebuild still get the latest list; the
     * item-changed and recent flows below keep no replay, so their emissions reach only collectors
     * already subscribed.
     */
    private val _itemListFlow = MutableSharedFlow<EmojiUiState.ItemList>(replay = 1)
    val itemListFlow: SharedFlow<EmojiUiState.ItemList> = _itemListFlow

    private val _categoriesFlow = MutableSharedFlow<EmojiUiState.Categories>(replay = 1)
    val categoriesFlow = _categoriesFlow.asSharedFlow()

    private val _itemChanged = MutableSharedFlow<Int>()
    val itemChangedFlow: SharedFlow<Int> = _itemChanged

    private val _recentEmojisFlow = MutableSharedFlow<List<EmojiListItem.Item>>()
    val recentEmojiFlow: SharedFlow<List<EmojiListItem.Item>> = _recentEmojisFlow.asSharedFlow()

    fun onCreate(@Emoji.EmojiType emojiType: Int) = viewModelScope.launch {
        this@EmojiViewModel.emojiType = emojiType
        buildItemList()
    }

    fun onInitiateSearch() = viewModelScope.launch {
        val emojiListItems = getRecentEmojis().map { EmojiListItem.Item(it, 1) }
        // With no recents and at least one group, the first 20 emojis of group 0 are offered
        // instead.
        if (emojiListItems.isEmpty() && unicodeMapper.length(emojiType) > 0) {
            val emoticonList = unicodeMapper.getEmoticonList(0, emojiType)
            _recentEmojisFlow.emit(
                emoticonList.take(20)
                    .map {
                        EmojiListItem.Item(it, 1)
                    }
            )
        } else {
            _recentEmojisFlow.emit(emojiListItems)
        }
    }

    fun removeSearchedCategory() = viewModelScope.launch {
        buildItemList()
    }

    fun performSearch(searchString: String) = viewModelScope.launch {
        buildItemList(searchString)
    }

    /**
     * Runs two passes that must agree: the first only counts positions for headerIndexes, the
     * second fills allItems in the same order. Example with 3 recents, no search and groups of 10
     * and 8 emojis: index goes 1, 4, then header 4 and 5+10=15, then header 15, giving [0, 4, 15].
     * The list then has RecentHeader at 0, recents at 1 to 3, Header(0) at 4 and Header(1) at 15.
     * headerIndexes holds a leading entry for the recent section, while categories has none for
     * it.
     */
    private suspend fun buildItemList(searchedText: String? = null) = withContext(Dispatchers.Default) {
        val groupCount = unicodeMapper.length(emojiType)
        val allItems = mutableListOf<EmojiListItem>()
        val categories = mutableListOf<EmojiCategoryItem>()
        // Positions of each section header in the flat item list
        val headerIndexes = mutableListOf<Int>()
        headerIndexes.add(0)

        allItems.add(EmojiListItem.RecentHeader)
        val recentEmojis = getRecentEmojis()
        // Next position after the recent header: its emojis, or the single error item
        var index = 1
        if (recentEmojis.isNotEmpty()) {
            currentTabIndex = 0
            index += recentEmojis.size
        } else {
            currentTabIndex = 1
            index += 1
        }

        if (searchedText != null) {
            currentTabIndex = 1
            headerIndexes.add(index)
            index += 1
            // At most five space-separated words are used; empty words from repeated spaces are
            // dropped later by the keyword lookup but still reach getSuggestions.
            val words = searchedText.split(" ").filterNotNull().take(5)
            val suggestions = LinkedHashSet<String>()

            words.forEach { word ->
                val lowerCaseQuery = word.toLowerCase()
                val keyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
                suggestions.addAll(keyboard.getSuggestions(lowerCaseQuery))
                addEmojisCorrespondingToAgnosticKeyword(suggestions, lowerCaseQuery)
            }

            val searchedEmojis = EmojiUnicodeMapper.getInstance().getEmojis(suggestions)
            categories.add(EmojiCategoryItem.QueryCategory(searchedText))
            // The search section takes one slot for its header plus either every result or the
            // single NoResult item, mirroring the second pass.
            index += if (searchedEmojis.isNotEmpty()) {
                searchedEmojis.size
            } else {
                1
            }
        }
        for (i in 0 until groupCount) {
            headerIndexes.add(index)
            index++
            val emoticonList = unicodeMapper.getEmoticonList(i, emojiType)
            // The first emoji of each group becomes its tab icon, so each group is expected to
            // hold at least one emoji.
            categories.add(EmojiCategoryItem.EmojiCategory(emoticonList[0].emoji))
            index += emoticonList.size
        }

        _categoriesFlow.emit(EmojiUiState.Categories(categories, headerIndexes))

        if (recentEmojis.isNotEmpty()) {
            recentEmojis.forEach {
                // Recents carry category 0, which onEmojiClick uses to skip caching them again.
                allItems.add(EmojiListItem.Item(it, 0))
            }
        } else {
            allItems.add(EmojiListItem.Error)
        }

        if (searchedText != null) {
            // Recomputes the same suggestion set; the positions already emitted stay right only
            // while this pass yields the same number of emojis as the counting pass.
            val words = searchedText.split(" ").filterNotNull().take(5)
            val suggestions = LinkedHashSet<String>()

            words.forEach { word ->
                val lowerCaseQuery = word.toLowerCase()
                val keyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
                suggestions.addAll(keyboard.getSuggestions(lowerCaseQuery))
                addEmojisCorrespondingToAgnosticKeyword(suggestions, lowerCaseQuery)
            }
            allItems.add(EmojiListItem.Search(searchedText))

            val searchedEmojis = EmojiUnicodeMapper.getInstance().getEmojis(suggestions)
            if (searchedEmojis.isEmpty()) {
                allItems.add(EmojiListItem.NoResult(searchedText))
            } else {
                allItems.addAll(
                    searchedEmojis.map {
                        EmojiListItem.Item(it, 1)
                    }
                )
            }
        }

        delay(100)

        for (i in 0 until groupCount) {
            val emoticonList = unicodeMapper.getEmoticonList(i, emojiType)
            allItems.add(EmojiListItem.Header(i))
            allItems.addAll(
                emoticonList.map {
                    // Group items are tagged i + 1 because 0 is kept for recents; search results
                    // share tag 1 with group 0.
                    EmojiListItem.Item(it, i + 1)
                }
            )
        }

        _itemListFlow.emit(EmojiUiState.ItemList(allItems))
    }

    private fun addEmojisCorrespondingToAgnosticKeyword(
        suggestions: LinkedHashSet<String>,
        lowerCaseQuery: String,
    ) {
        if (!KillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled) {
            return
        }

        if (lowerCaseQuery.isEmpty()) {
            return
        }

        val emojiMapper = AgnosticEmojiMapperUtil

        // The LinkedHashSet keeps insertion order and drops duplicates, so mapped emojis follow
        // the keyboard suggestions without repeats.
        if (emojiMapper.emojiMappingCache.containsKey(lowerCaseQuery)) {
            emojiMapper.emojiMappingCache[lowerCaseQuery]?.let { list ->
                suggestions.addAll(list)
            }
        }
    }

    private fun getRecentEmojis(): List<Emoji> {
        val frequentsEmojis =
            EmojiPersonalizationUtils.getAllEmojiMap(emojiType).keys
        return frequentsEmojis.toList()
    }

    fun onEmojiClick(emoji: Emoji, categoryIndex: Int, fromPopup: Boolean): Boolean {
        // A grid tap on an emoji that has skin types but no chosen skin returns false and caches
        // nothing; a tap from the popup always goes on.
        if (!fromPopup && emoji.hasSkinTypes(emojiType) && !emoji.isSkinSelected) {
            return false
        }
        if (categoryIndex != 0) {
            cacheEmoji(emoji)
        }

        return true
    }

    fun onEmojiDoubleClick(emoji: Emoji): Boolean {
        return emoji.hasSkinTypes(emojiType)
    }

    fun onEmojiVariantSelected(
        selectedVariant: String,
        emoji: Emoji,
        originalEmojiPosition: Int,
    ) {
        // The chosen variant is stored on the emoji and in the shared mapper, then the item's list
        // position is emitted so collectors can refresh that one entry.
        emoji.setDefaultSkin(selectedVariant)
        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.emoji, selectedVariant)
        viewModelScope.launch {
            _itemChanged.emit(originalEmojiPosition)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
