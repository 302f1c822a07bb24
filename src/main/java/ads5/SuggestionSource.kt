/*
 * Base class for suggestion sources, each holding a Config and a CoroutineScope. Sources fill a
 * shared UniqueArrayList<SuggestionItem> through getNonTypingStateData or getTypingStateData, and
 * must also implement prefetch, onReset and onProcessed. The open hooks do nothing by default,
 * isAvailable reports false, and getRequiredClasses returns an empty list. Protected helpers
 * compare strings by a normalised, singularised first word.
 */
package ads5

import ads.Category
import ads.velvitec.UniqueArrayList
import ads3.DynamicAdsDictionaryOutput
import app.cardtypes.OpenTarget
import app.cardtypes.OrientationCode
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import kotlinx.coroutines.CoroutineScope
import velvitec.model.SuggestionItem

abstract class SuggestionSource(
    val config: Config,
    val scope: CoroutineScope,
) {

    open fun reset() {}

    open suspend fun init() {}

    open suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>,
    ) {
    }

    // Keeps the text up to the first space, ':', ';' or '(' and drops every '-'.
    protected fun String.normaliseFirstWord(): String {
        val sb = StringBuilder()
        for (ch in this) {
            // For example, "e-mail: inbox" yields "email", and a string that starts with a space
            // yields an empty string.
            if (ch == ' ' || ch == ':' || ch == ';' || ch == '(') break
            if (ch != '-') sb.append(ch)
        }
        return sb.toString()
    }

    /**
     * Only text2 is normalised and singularised here, so callers must pass the first word already
     * in that form, and the comparison ignores case. For example, "box" matches "Boxes today":
     * "Boxes" loses "es" and becomes "Box".
     */
    protected fun matchesFirstWord(firstWordNormalised: String, text2: String): Boolean =
        firstWordNormalised.equals(text2.normaliseFirstWord().singularise(), ignoreCase = true)

    // Strips a trailing "es" and then a trailing "s".
    protected fun String.singularise(): String = removeSuffix("es").removeSuffix("s")

    /**
     * ignoreTypingStateChecks defaults to false, and overriding implementations inherit that
     * default.
     */
    abstract suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean = false
    )

    abstract suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    )

    abstract suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    )

    open suspend fun onNonTypingItemSelected(velviTecItem: SuggestionItem, isTypingState: Boolean) {

    }

    open suspend fun onTypingItemSelected(velviTecItem: SuggestionItem, isTypingState: Boolean) {

    }

    abstract suspend fun onReset()

    abstract suspend fun prefetch(): Int

    open fun getRequiredClasses(): List<Class<out Any>> = emptyList()

    /**
     * Sources that do not override this report themselves as unavailable.
     */
    open fun isAvailable(): Boolean = false

    /**
     * Carries the current input state to typing-state queries, and RecentWebSearchSource reads
     * only inputText from it.
     */
    data class TypingStateInfo(
        val inputText: String,
        val categories: Map<Category, Float>,
        val dictName: String?,
        val searchVariant: OrientationCode,
        val intentOutputs: List<IntentOutput>,
        val dynamicAdsCategories: List<DynamicAdsDictionaryOutput>
    )

    /**
     * placementId may be null, and RecentWebSearchSource copies it as given onto every item it
     * adds.
     */
    data class Config(
        val packageName: String?,
        val placementName: String,
        val languageCode: String,
        val loaderTimeout: Long,
        val appType: OpenTarget?,
        val appTypeRaw: String?,
        val mediationAlgoSettings: MediationAlgoSettings,
        val placementId: String?,
    )

}
