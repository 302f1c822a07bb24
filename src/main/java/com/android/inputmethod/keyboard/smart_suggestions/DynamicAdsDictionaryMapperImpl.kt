/*
 * Looks up ad categories and candidate words in a read-only binary dictionary that sits in the
 * current keyboard layout's resource folder. loadCategoriesDictionary must run first and opens the
 * file once. Until it succeeds, both query methods return empty lists because the dictionary
 * reference is still null. getUnigrams treats its input as the word being typed, with no earlier
 * words. getCategories instead puts its argument in the previous-word slot and types nothing, so
 * its results are words the dictionary predicts after it. Both lookups read proximity info and key
 * coordinates from the KeyboardSwitcher singleton, so a keyboard must already be set up.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import ads3.DynamicAdsDictionary
import com.android.inputmethod.dictionarypack.LocaleUtils
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.StringUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class DynamicAdsDictionaryMapperImpl : DynamicAdsDictionary {
    /**
     * File name only, taken after the last path separator; stays null until a load finds a file.
     */
    private var dictionaryName: String? = null
    /**
     * Null until loadCategoriesDictionary opens a file ending in .dict; while null, every query
     * returns an empty list.
     */
    private var dynamicAdsDict: ReadOnlyBinaryDictionary? = null
    /**
     * Used only to build the locale when the dictionary is opened.
     */
    private var languageCode = "en"
    private val languageWeight = floatArrayOf(-1f)
    /**
     * Empty array, shared by every settings object built for a lookup.
     */
    private val mAdditionalFeaturesSettingValues: IntArray = IntArray(0)
    /**
     * Never given any input, so its snapshot stands for an empty composing word, which is what
     * getCategories needs.
     */
    private val emptyWordComposer = WordComposer()

    // Previous words from the most recent one backwards, closed by the beginning-of-sentence marker
    private fun createNGramContext(prev: List<String>): NgramContext {
        // Example: prev = ["a", "b"] gives an array of size 3; index 0 is "b", index 1 is "a", and
        // index 2 is the beginning-of-sentence marker.
        return NgramContext(
            *Array(prev.size + 1) { index ->
                when (index) {
                    prev.size -> NgramContext.WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO
                    else -> NgramContext.WordInfo(prev[prev.size - index - 1])
                }
            }
        )
    }

    private fun setComposingText(wordComposer: WordComposer, text: String) {
        // Reset first so no earlier composing state mixes with the new word; the key coordinates
        // come from the active keyboard, one per code point.
        wordComposer.reset()
        val codePoints = StringUtils.toCodePointArray(text)
        wordComposer.setComposingWord(
            codePoints,
            KeyboardSwitcher.getInstance().bobbleKeyboard.getKeyCoordinates(codePoints)
        )
    }

    suspend fun closeDictionary() {
        dynamicAdsDict?.close()

    }

    override suspend fun getCategories(unigram: String): List<Pair<String, Int>> {
        // Differs from the getUnigrams settings only in its last flag, which is false here.
        val settingsValuesForSuggestion = SettingsValuesForSuggestion(
            true, false, mAdditionalFeaturesSettingValues,
            false
        )

        // The unigram becomes the only previous word and nothing is typed, so the results are
        // words that follow it in the dictionary.
        val suggestions = dynamicAdsDict?.getSuggestions(
            emptyWordComposer.composedDataSnapshot,
            createNGramContext(listOf(unigram)),
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            languageWeight
        )
        val suggestionList = mutableListOf<Pair<String, Int>>()
        // Pairs keep the dictionary's order; a null result, caused by no dictionary or no
        // suggestions, leaves the list empty.
        suggestions?.map {
            suggestionList.add(it.mWord to it.mScore)
        }
        return suggestionList
    }

    override suspend fun getUnigrams(inputText: String): List<Pair<String, Int>> {
        // A new composer on each call, so the shared empty composer is never changed.
        val wordComposer = WordComposer().apply {
            setComposingText(this, inputText)
        }

        val settingsValuesForSuggestion = SettingsValuesForSuggestion(
            true, false, mAdditionalFeaturesSettingValues,
            true
        )

        // Empty n-gram context: results come from the typed input alone, with no previous words.
        val suggestions = dynamicAdsDict?.getSuggestions(
            wordComposer.composedDataSnapshot,
            NgramContext(),
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion, 0, 1.0f, languageWeight,
        )
        val suggestionList = mutableListOf<Pair<String, Int>>()
        // Null suggestions fall through to an empty list.
        suggestions?.let {
            suggestions.map {
                suggestionList.add(
                    it.mWord to it.mScore
                )
            }
            return suggestionList
        }
        return listOf()
    }

    fun getDictName(): String? {
        return dictionaryName
    }

    override suspend fun loadCategoriesDictionary(packageName: String) {
        // Runs on the Default dispatcher; if a dictionary is already open, the call does nothing,
        // even if the layout's file has changed.
        withContext(Dispatchers.Default) {
            val dictionaryFileForDynamicAds =
                DynamicAdsFilesHolder.getDictionaryFileForDynamicAds()
            if (dynamicAdsDict == null) {
                if (dictionaryFileForDynamicAds != null && dictionaryFileForDynamicAds.isNotEmpty()) {
                    // Example: ".../res/smartSuggestionsAffiliateDict.dict" gives
                    // "smartSuggestionsAffiliateDict.dict".
                    dictionaryName = dictionaryFileForDynamicAds.substring(
                        dictionaryFileForDynamicAds.lastIndexOf(
                            File.separator
                        ) + 1
                    )
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                "smart_suggestion_debug",
                                "Category Dictionary getting loaded from smart suggestion module",
                                null
                            )
                        )
                    }
                    if (dictionaryFileForDynamicAds.endsWith(".dict")) {
                        // Maps the whole file, from offset 0 to its full size, with a locale built
                        // from languageCode.
                        dynamicAdsDict = ReadOnlyBinaryDictionary(
                            dictionaryFileForDynamicAds,
                            0, FileUtil.size(dictionaryFileForDynamicAds),
                            false, LocaleUtils.constructLocaleFromString(languageCode), "main"
                        )
                    }
                } else {
                    dynamicAdsDict = null
                }
            }
        }
    }
}
