/*
 * Searches KeyboardDrawerCacheData's cached prompts map either for a field, among empty-keyword
 * prompts, or for an auto-opening suggestion drawer prompt, and exposes both searches as lazy
 * RxJava Singles. Both filter candidates and then call canShowPrompt, which checks the caps and,
 * on success, also records the show in PromptPrefs. It should therefore run only for a prompt
 * about to be returned. Field picks also stamp the session into the shared companion map that
 * later spacing checks read.
 */
package app.prompts

import android.content.Context
import app.prefs.AdsPrefs
import app.prefs.AppPrefs
import app.prefs.PromptPrefs
import keyboard.drawer.cache.KeyboardDrawerCacheData
import app.util3.AppUtils
import app.util3.KeyboardSettings2
import app.util3.NetworkUtils
import app.util3.Utils
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import com.lorlemex.keyboard.services.BobbleKeyboardService
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

// Picks an eligible contextual prompt for a field, applying the prompt's caps and rules.
// Keeps a static map of the keyboard session at which each prompt was last shown, per package set.
class ContextualPromptSelector(private val currentText: String) {
    /**
     * Filled by pickEmptyKeywordPrompt; pickPromptForField sorts this list in place before
     * scanning it.
     */
    private val contextualPrompts: MutableList<Prompt> = ArrayList()

    /**
     * Sorts by maxCount in descending order by swapping the arguments; because compareValues ranks
     * null lowest, the swap places prompts without maxCount last, so 5, null, 10 becomes 10, 5,
     * null.
     */
    private class MaxCountComparator : Comparator<Prompt> {
        override fun compare(left: Prompt, right: Prompt): Int {
            return compareValues(
                right.settings?.maxCount,
                left.settings?.maxCount
            )
        }
    }

    /**
     * Checks session spacing, daily cap, lifetime cap and time window in that order and returns
     * false at the first failure; only when all pass does it increment both rule counters and
     * persist the rules map, so true means a show was counted.
     */
    private fun canShowPrompt(promptData: Prompt): Boolean {
        val currentRulesMap = PromptPrefs.getInstance().promptRules
        val rule = currentRulesMap[promptData.id]
        val passiveKbCount: Int =
            (PromptPrefs.getInstance().promptShownSession - PromptPrefs.getInstance()
                .lastShownPromptShownSession)
        // Type "prompt" is spaced by the session stored per package set, and a missing entry
        // counts as 0; the return inside forEach exits canShowPrompt, so one recent package set
        // rejects the prompt. With repeatSessionCount 3 and current session 10, a last show at 8
        // gives 2 and is rejected, while at session 12 the gap of 4 passes.
        if (promptData.type == "prompt") {
            promptData.settings?.packageSets?.forEach { pkgName: String? ->
                val lastShownPromptMap = lastShownKbCountMap.getOrDefault(
                    pkgName, ConcurrentHashMap()
                )
                val lastShownSessionCount = lastShownPromptMap.getOrDefault(promptData.id, 0)
                val repeatSessionCount = promptData.settings?.repeatSessionCount
                if (repeatSessionCount != null
                    && repeatSessionCount >= PromptPrefs.getInstance().promptShownSession - lastShownSessionCount
                ) {
                    return false
                }
            }
        } else {
            // Other types use the global gap since the last shown prompt and reject only when the
            // repeat count strictly exceeds it, so a gap of 3 with repeatSessionCount 3 passes
            // here.
            promptData.settings?.repeatSessionCount
                ?.let { repeatSessionCount: Int ->
                    if (repeatSessionCount > passiveKbCount) {
                        return false
                    }
                }
        }
        promptData.settings?.dailyMaxCount?.let { dailyMaxCount ->
            val days = AppUtils.getCurrentDateStamp()
            // A new date stamp zeroes the stored daily count first, so earlier days' shows do not
            // count against today's cap.
            if (rule?.currentDate != days) {
                rule?.dailyMaxCount = 0
                rule?.currentDate = days
            }
            if ((rule?.dailyMaxCount ?: 0) >= dailyMaxCount) {
                return false
            }
        }
        promptData.settings?.maxCount?.let { maxCount ->
            if (maxCount <= (rule?.maxCount ?: 0)) {
                return false
            }
        }
        val startTime = promptData.settings?.startTime
        val endTime = promptData.settings?.endTime
        // The window applies only when both bounds are set.
        if (startTime != null && endTime != null) {
            if (!Utils.isTimeInRange(
                    startTime, endTime
                )
            ) {
                return false
            }
        }
        rule?.maxCount = (rule?.maxCount ?: 0) + 1
        rule?.dailyMaxCount = (rule?.dailyMaxCount ?: 0) + 1
        currentRulesMap[promptData.id] = rule
        PromptPrefs.getInstance().promptRules = currentRulesMap
        PromptPrefs.getInstance().apply2()
        return true
    }

    /**
     * Returns the first candidate in maxCount order that targets the current package for this
     * field and passes canShowPrompt; any exception is printed and yields null.
     */
    private fun pickPromptForField(fieldType: String): Prompt? {
        try {
            if (contextualPrompts.isEmpty()) {
                return null
            }
            if (contextualPrompts.size > 1) {
                contextualPrompts.sortWith(MaxCountComparator())
            }
            for (i in 0 until contextualPrompts.size) {
                val packageToFieldsMap = contextualPrompts[i].packageList
                val currentPackageName = BobbleKeyboardService.currentPackageName
                if (packageToFieldsMap != null && currentPackageName != null) {
                    val fieldsForPackage = packageToFieldsMap[currentPackageName]
                    // A package mapped to null fields accepts any field type, otherwise the field
                    // must be listed; the containsKey check below still requires the package to be
                    // a key.
                    if (fieldsForPackage == null || fieldsForPackage.contains(fieldType)) {
                        if (currentPackageName != null
                            && packageToFieldsMap.containsKey(currentPackageName)
                        ) {
                            if (canShowPrompt(contextualPrompts[i])) {
                                val promptId = contextualPrompts[i].id
                                // Stamps the current session for this prompt under each of its
                                // package sets, which the "prompt" spacing check in canShowPrompt
                                // reads, then persists the whole shared map.
                                contextualPrompts[i].settings?.packageSets?.forEach { packageSet: String? ->
                                    val promptMapAtKb = lastShownKbCountMap.getOrDefault(
                                        packageSet, ConcurrentHashMap()
                                    )
                                    promptMapAtKb[promptId] =
                                        (PromptPrefs.getInstance().promptShownSession)
                                    lastShownKbCountMap[packageSet] = promptMapAtKb
                                }
                                PromptPrefs.getInstance().contextualPromptRules =
                                    lastShownKbCountMap
                                PromptPrefs.getInstance().apply2()
                                return contextualPrompts[i]
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Gated on network and the contextual prompt setting; collects prompts whose keywords list is
     * present but empty into selector's list, skipping null keywords, then picks among them for
     * the field.
     */
    private fun pickEmptyKeywordPrompt(
        context: Context,
        selector: ContextualPromptSelector,
        fieldType: String
    ): Prompt? {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null
        }
        if (!AdsPrefs.getInstance().isContextualPromptSettingEnabled) {
            return null
        }
        for ((_, value) in KeyboardDrawerCacheData.getPromptsMap()) {
            if (value.type == "prompt" && value.type == "prompt") {
                val keywords = value.settings?.keywords
                if (keywords != null && keywords.isEmpty()) {
                    selector.contextualPrompts.add(value)
                }
            }
        }
        return selector.pickPromptForField(fieldType)
    }

    /**
     * Needs network and the auto_open_sd setting; returns the first suggestion drawer prompt, in
     * map iteration order, whose keywords are null or empty and whose first action is auto-open,
     * if it passes canShowPrompt.
     */
    private fun pickAutoOpenPrompt(context: Context, selector: ContextualPromptSelector): Prompt? {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return null
            }
            if (!KeyboardSettings2.getBooleanSetting("auto_open_sd")) {
                return null
            }
            for ((_, value) in KeyboardDrawerCacheData.getPromptsMap()) {
                if (value.type == KeyboardDrawerCacheData.suggestionDrawerTypeName) {
                    val keywords = value.settings?.keywords
                    if (keywords == null || keywords.isEmpty()) {
                        if (value.type == KeyboardDrawerCacheData.suggestionDrawerTypeName) {
                            val actionList = value.actions
                            if (actionList.size > 0) {
                                val actionType = actionList[0].type
                                if (actionType != null) {
                                    if (actionType == KeyboardDrawerCacheData.autoOpenTypeName
                                        && selector.canShowPrompt(value)
                                    ) {
                                        return value
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Requires more than contextualNudgeRepeatSessionCount sessions since the last nudge, a total
     * below both caps and the time window; with repeat 2 and last shown 5, session 8 gives 3 and
     * is eligible, while session 7 is not. Nothing is counted here.
     */
    val isSessionEligible: Boolean
        get() {
            try {
                val today = AppUtils.getCurrentDateStamp()
                val currentSession: Int = AppPrefs.getInstance().keyboardSessions
                val sessionRepeat =
                    PromptPrefs.getInstance().contextualNudgeRepeatSessionCount
                val lastShownSession =
                    PromptPrefs.getInstance().contextualNudgeLastShownSession
                var totalShown = PromptPrefs.getInstance().contextualNudgeTotalShown
                val startTime = PromptPrefs.getInstance().contextualNudgeStartTime
                val endTime = PromptPrefs.getInstance().contextualNudgeEndTime
                // The daily total resets on a new date, and the local totalShown is reset with it.
                if (PromptPrefs.getInstance().contextualNudgeLastShownDate != today) {
                    totalShown = 0
                    PromptPrefs.getInstance().contextualNudgeTotalShown = 0
                    PromptPrefs.getInstance().contextualNudgeLastShownDate = today
                    PromptPrefs.getInstance().apply2()
                }
                val kbSinceLastShown: Int = currentSession - lastShownSession
                return (kbSinceLastShown > sessionRepeat
                        && totalShown < PromptPrefs.getInstance().contextualNudgeMaxCount
                        && PromptPrefs.getInstance().contextualNudgeDailyMaxCount > totalShown
                        && Utils.isTimeInRange(startTime, endTime))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    fun observePromptForField(context: Context, fieldType: String): Single<Prompt?> {
        // fromCallable defers the search until subscription, so it runs on the subscriber's
        // scheduler and runs again, counting again, on each subscribe.
        return Single.fromCallable<Prompt?> {
            pickEmptyKeywordPrompt(
                context, this@ContextualPromptSelector, fieldType
            )
        }
    }

    /**
     * For non-empty text this returns the whole cached suggestion drawer list; the text's content
     * is not matched.
     */
    fun getPromptsForText(text: String): List<Prompt>? {
        if (text.isEmpty()) return null
        return KeyboardDrawerCacheData.getSuggestionDrawerPromptList()
    }

    fun observeAutoOpenPrompt(context: Context): Single<Prompt?> {
        return Single.fromCallable<Prompt?> {
            pickAutoOpenPrompt(
                context, this@ContextualPromptSelector
            )
        }
    }

    /**
     * Loaded from PromptPrefs once at class initialization and shared by every instance;
     * pickPromptForField updates it in memory and writes it back.
     */
    companion object {
        // Package set -> (prompt id -> keyboard session at which the prompt was last shown)
        private val lastShownKbCountMap = PromptPrefs.getInstance().contextualPromptRules
    }
}
