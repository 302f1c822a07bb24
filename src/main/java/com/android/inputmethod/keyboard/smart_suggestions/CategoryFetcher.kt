/*
 * Scores ad categories for typed text using a category dictionary. getCategories splits the text
 * into suffixes: the last word, the last two words, and so on. Each of the first two suffixes is
 * typed into a WordComposer, and each positive-scoring dictionary suggestion for it is passed to
 * getCategoriesForWord. Each longer suffix goes to getCategoriesForWord directly. Scores are
 * normalised into [1, 2], weighted, and merged per category by keeping the largest. Every
 * dictionary query reads the current keyboard from KeyboardSwitcher, so a keyboard must be loaded
 * before any call.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import ads.Category
import android.os.SystemClock
import com.android.inputmethod.indic.Dictionary
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.common.ComposedData
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.utils.StringUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryFetcher {

    companion object {
        const val TAG = "category_fetcher"
    }

    /**
     * Single-element array passed as the last argument of every getSuggestions call made by this
     * class.
     */
    private val languageWeight = floatArrayOf(-1.0f)
    private val mAdditionalFeaturesSettingValues = IntArray(0)
    /**
     * Never given text in this class, so its snapshot carries no typed characters and lookups
     * through it depend only on the n-gram context; it is shared by every call on this instance.
     */
    private val emptyWordComposer = WordComposer()


    /**
     * For example, prev ["a", "b"] yields the context [b, a, beginning-of-sentence], most recent
     * word first.
     */
    private fun createNGramContext(
        prev: List<String>,
    ): NgramContext {
        // Previous words in reverse order, followed by the beginning-of-sentence marker
        val ngramContext = Array(prev.size + 1) { index ->
            if (index == prev.size) NgramContext.WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO else NgramContext.WordInfo(
                prev[prev.size - index - 1]
            )
        }
        return NgramContext(*ngramContext)
    }

    /**
     * Queries with empty composed text and the word as the only previous word, so the dictionary's
     * predictions for what follows it are read as category names, each scored between 1 and 2.
     */
    internal fun getCategoriesForWord(
        word: String,
        dict: Dictionary,
    ): Map<String, Float> {
        val composedData = emptyWordComposer.composedDataSnapshot
        val suggestions = getSuggestionsSimplified(dict, composedData, createNGramContext(listOf(word)))

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "\t\t\tcategories for $word: ${suggestions.map { Pair(it.mWord, it.mScore) }.sortedByDescending { it.second }}",
                    null
                )
            )
        }

        return normaliseAndRemoveDup(suggestions)
    }

    /**
     * Dictionary arguments are positional; the proximity info comes from the current keyboard,
     * which must be non-null here.
     */
    internal fun getSuggestionsSimplified(
        dictionary: Dictionary,
        composedData: ComposedData,
        ngramContext: NgramContext,
    ): List<SuggestedWordInfo> {

        val settingsValuesForSuggestion = SettingsValuesForSuggestion(
            true,
            false,
            mAdditionalFeaturesSettingValues,
            false,
        )

        val suggestions = dictionary.getSuggestions(
            composedData,
            ngramContext,
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            languageWeight,
        )
        // A null result from the dictionary becomes an empty list, so callers never see null.
        return suggestions ?: emptyList()
    }

    private fun normaliseAndRemoveDup(
        suggestedWords: List<SuggestedWordInfo>
    ): Map<String, Float> {
        // Non-positive scores are dropped before min and max are taken, so they cannot widen the
        // normalisation range.
        val filteredWords = suggestedWords
            .filter { it.mScore > 0 }
        // With nothing left there is no min or max, and maxOf would throw on an empty list.
        if (filteredWords.isEmpty()) return emptyMap()

        val hashMap = mutableMapOf<String, Float>()
        val maxScore = filteredWords.maxOf { it.mScore }
        val minScore = filteredWords.minOf { it.mScore }

        filteredWords.forEach {
            val normalisedScore = normaliseScore(minScore, maxScore, it.mScore)
            val currentsScore = hashMap[it.mWord]
            // Using <= keeps the highest normalised score per word, e.g. ("x", 50), ("x", 100),
            // ("y", 75) gives x = 2.0 and y = 1.5.
            if (currentsScore == null || currentsScore <= normalisedScore) {
                hashMap[it.mWord] = normalisedScore
            }
        }

        return hashMap
    }

    /**
     * Resets the composer first so earlier text does not carry over, then supplies each code point
     * with its key coordinates on the current keyboard.
     */
    internal fun setComposingText(composer: WordComposer, text: String) {
        composer.reset()
        val codePoints = StringUtils.toCodePointArray(text)
        composer.setComposingWord(
            codePoints,
            KeyboardSwitcher.getInstance().bobbleKeyboard.getKeyCoordinates(codePoints)
        )
    }

    /**
     * When min equals max, current matches the max branch and returns 2.0 before any division by
     * zero. Example: min 10, max 30, current 20 gives diff 10 / 20 = 0.5 and a result of 1.5.
     */
    internal fun normaliseScore(min: Int, max: Int, current: Int): Float {
        // Maps scores linearly into the range [1, 2]
        return when (current) {
            max -> 2.0f
            min -> 1.0f
            else -> {
                val diff = (max - current) * 1f / (max - min).toFloat()
                (2.0f - diff)
            }
        }
    }

    /**
     * Default context used for the typed-suffix lookups, so the composed text is scored without
     * preceding words.
     */
    internal val ngramContext = NgramContext()

    /**
     * Runs on Dispatchers.Default. Any exception is logged, and whatever categories were collected
     * before it are returned.
     */
    suspend fun getCategories(
        categoryDict: Dictionary,
        inputText: String,
    ): Map<Category, Float> {
        return withContext(Dispatchers.Default) {
            val hashMap = mutableMapOf<Category, Float>()
            try {
                val startTime = SystemClock.uptimeMillis()
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "processing $inputText", null))
                }
                val words = inputText.split(" ")
                if (words.isEmpty()) return@withContext emptyMap()

                // Suffixes of the input: the last word, the last two words, ... up to the whole text
                val subWords = mutableListOf<String>()
                // For "a b c" this yields ["c", "b c", "a b c"], shortest first.
                for (i in 1..words.size) {
                    if (words.size - i < 0) break
                    subWords.add(words.subList(words.size - i, words.size).joinToString(" "))
                }

                val wordComposer = WordComposer()

                // Only the one-word and two-word suffixes, or just one when the text is a single
                // word, are typed as composed text and expanded through their suggestions.
                for (i in 0 until 2.coerceAtMost(words.size)) {

                    val word = subWords[i]

                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "\tprocessing sub-word: $word ", null))
                    }

                    setComposingText(wordComposer, word)
                    val composedData = wordComposer.composedDataSnapshot
                    val suggestions = getSuggestionsSimplified(categoryDict, composedData, ngramContext)
                        .filter { it.mScore > 0 }
                    if (suggestions.isEmpty()) continue

                    val max = suggestions.maxOf { it.mScore }
                    val min = suggestions.minOf { it.mScore }

                    val normalisedSuggestions = suggestions.map { Pair(it.mWord, normaliseScore(min, max, it.mScore)) }

                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                TAG,
                                "\t\tsuggestions for $word: ${normalisedSuggestions.sortedByDescending { it.second }}",
                                null
                            )
                        )
                    }

                    for ((w, score) in normalisedSuggestions) {
                        val cat = getCategoriesForWord(w, categoryDict)
                        for ((c, s) in cat) {
                            val currentScore = hashMap[Category(c)]
                            // The category score, the suggestion score and the weight i + 1 are
                            // multiplied, so the two-word suffix counts double. Example: 1.5 * 2.0
                            // * 2 = 6.0.
                            val newScore = s * score * (i + 1)
                            // As in normaliseAndRemoveDup, each category keeps its highest score
                            // across all suggestions and suffixes.
                            if (currentScore == null || currentScore <= newScore) {
                                hashMap[Category(c)] = newScore
                            }
                        }
                    }
                }

                // Suffixes of three or more words are used directly as previous-word context. The
                // factor 2 equals the top normalised suggestion score, and i + 1 grows with
                // length, e.g. s = 1.5 at i = 2 gives 9.0.
                for (i in 2 until subWords.size) {
                    val word = subWords[i]

                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "\tprocessing sub-word: $word ", null))
                    }

                    val cat = getCategoriesForWord(word, categoryDict)
                    for ((c, s) in cat) {
                        val currentScore = hashMap[Category(c)]
                        val newScore = s * 2 * (i + 1)
                        if (currentScore == null || currentScore <= newScore) {
                            hashMap[Category(c)] = newScore
                        }
                    }
                }

                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(TAG, "time taken: ${SystemClock.uptimeMillis() - startTime}", null)
                    )
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(TAG, hashMap.toList().sortedByDescending { it.second }.toString(), null)
                    )
                }
                // Categories are built with Category(c) for each lookup, so merging relies on
                // Category's equality and hashing.
                return@withContext hashMap
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "error", e))
                }
            }
            return@withContext hashMap
        }
    }

}
