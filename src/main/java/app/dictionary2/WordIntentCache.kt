package app.dictionary2

import com.android.inputmethod.indic.AssetFileAddress
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.util.Locale
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class WordIntentCache() {

    companion object {


    }

    private var dictionary: ReadOnlyBinaryDictionary? = null
    private var dictionaryPath: String? = null
    private var currentModelInfo: IntentActivityModelInfo? = null

    // Input equal to this one is skipped
    private var lastInput: String? = null

    private var lock = ReentrantReadWriteLock()

    // Accumulates data across close and open dictionary
    private val intentsByModel = mutableMapOf<IntentActivityModelInfo, MutableSet<String>>()


    fun clearDictionary() {
        lock.write {
            dictionaryPath = null
            dictionary?.close()
            dictionary = null
        }
    }

    /**
     * Returns one entry per model and empties the cache. Each entry holds the accumulated set
     * itself, not a copy.
     */
    fun drainIntents(): List<IntentActivityData> {
        if (intentsByModel.isEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<IntentActivityData>()
        for ((modelInfo, currentSet) in intentsByModel) {
            result.add(IntentActivityData(modelInfo, currentSet))
        }

        intentsByModel.clear()

        return result
    }

    fun openDictionary(path: String, intentActivityModelInfo: IntentActivityModelInfo) {

        lock.write {
            // Reopening the same path keeps the current dictionary, and a different model passed
            // with that path is ignored.
            if (dictionaryPath != path) {
                dictionaryPath = path
                dictionary?.close()
                if (FileUtil.exists(path)) {
                    val assetFileAddress =
                        AssetFileAddress.makeFromFileName(path)
                    // The model is switched only when the file exists, so matches are attributed
                    // to the model of the loaded file.
                    currentModelInfo = intentActivityModelInfo
                    dictionary = ReadOnlyBinaryDictionary(
                        assetFileAddress.mFilename, assetFileAddress.mOffset,
                        assetFileAddress.mLength, false, null, "content-activity"
                    )
                }
            }
        }
    }

    fun recordInput(input: String) {

        // n-gram suffix identification

        lock.read {
            val str = input.trim()
            // Blank or whitespace-only input records nothing.
            if (str.isEmpty()) return@read

            if (lastInput == str) {
                lastInput = str
                return@read
            }
            val mIntentsDictionary: ReadOnlyBinaryDictionary = dictionary ?: return@read

            // For example, with "i want pizza" the first space from the end is at 6. The
            // candidates are "pizza", then "want pizza", then "i want pizza", and the loop stops
            // once no space remains.
            var startIndex: Int = str.lastIndexOf(" ", str.lastIndex, true)
            var i = startIndex - 1
            var checkCount = 0
            var mWord: String

            // Checks up to four suffixes; once no space is left, the whole text is checked last
            do {
                checkCount++
                mWord = if (startIndex != -1) {
                    str.substring(startIndex + 1, str.length).lowercase(Locale.ROOT)
                } else {
                    str.substring(0, str.length).lowercase(Locale.ROOT)
                }

                // Candidates are lowercased with Locale.ROOT before lookup. Each model's set keeps
                // a repeated word only once.
                if (mIntentsDictionary.isInDictionary(mWord)) {
                    val modelInfo = currentModelInfo
                    if (modelInfo != null) {
                        intentsByModel.getOrPut(modelInfo) { mutableSetOf() }
                            .add(mWord)
                    }
                }

                if (startIndex == -1 || i < 0) {
                    return@read
                }

                startIndex = str.lastIndexOf(" ", i, true)
                i = startIndex - 1

            } while (checkCount < 4)

            return@read
        }

    }

    data class IntentActivityData(
        val modelInfo: IntentActivityModelInfo,
        val intentList: Set<String>
    )

    data class IntentActivityModelInfo(
        val languageCode: String,
        val languageVersion: String,
        val layoutId: Long,
        val languageId: Long
    )


}
