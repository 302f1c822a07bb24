/*
 * Keeps an in-memory map of keyboard prompts keyed by id, refreshes it from a server response,
 * mirrors it to a Room table and answers lookups against it. updatePrompts drops prompts whose
 * deeplinks fail to resolve, merges the rest into the map, prunes stale entries and per-prompt
 * rules, stores nudge settings in PromptPrefs, then rewrites the database on an IO coroutine.
 * updateContextualPromptFromDb loads stored rows back into the map. findPromptByKeyword scans the
 * map for a prompt whose keyword ends the typed text, skipping ids passed to markPromptConsumed
 * until clearConsumedPromptIds runs.
 */
package keyboard.drawer.cache

import app.deeplink.getDeepLinkId
import app.prefs.PromptPrefs
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.keyboardPrompts.models.ContextualNudgeIconSettings
import com.lorlemex.keyboard.keyboardPrompts.models.LocalPromptRules
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import com.lorlemex.keyboard.keyboardPrompts.models.TopBarPromptResponse
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object KeyboardDrawerCacheData {

    /**
     * Given to the IO launches below, so an uncaught failure inside those coroutines is only
     * printed.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    /**
     * Being a ConcurrentHashMap, it lets updatePrompts remove keys while iterating over them, and
     * lets the IO coroutine in updateContextualPromptFromDb write while other threads read.
     */
    private var promptsData: ConcurrentHashMap<Int, Prompt> = ConcurrentHashMap()
    val suggestionDrawerTypeName = "suggestionDrawer"
    val autoOpenTypeName = "autoOpenSuggestionDrawer"

    /**
     * Returns the live map rather than a copy, so changes made by callers affect every lookup in
     * this object.
     */
    fun getPromptsMap(): ConcurrentHashMap<Int, Prompt> {
        return promptsData
    }

    /**
     * Set back to -1 by resetLastIds whenever the prompt set is replaced or emptied.
     */
    private var lastShownPromptId = -1
    private var lastShownActionId = -1

    /**
     * Keyed by search string; updatePrompts drops keys that no action metadata in the latest
     * response mentions.
     */
    private val cache = HashMap<String, ContentSuggestionCacheResponse>()
    var lastSearchString = ""

    // Prompt IDs skipped by keyword matching until clearConsumedPromptIds() is called.
    private val consumedPromptIds = ArrayList<Int>()

    @JvmStatic
    fun clearConsumedPromptIds() = consumedPromptIds.clear()

    /**
     * Ids go into an ArrayList, so marking the same id twice is harmless and one clear removes
     * both entries.
     */
    @JvmStatic
    fun markPromptConsumed(id: Int) { consumedPromptIds.add(id) }
    var currentFieldType = ""

    @JvmStatic
    fun findPromptByKeyword(searchString: String, languageCode: String, currentPackageName: String, fieldType: String): Prompt? {
        try {
            promptsData.entries.forEach {
                val pkgList = it.value.packageList
                // A prompt whose packageList has not been filled in yet, which synchronizePromptDb
                // does, is skipped here.
                if (pkgList?.containsKey(currentPackageName) == true) {
                    val fieldList = pkgList[currentPackageName]
                    // The != false test lets a null field list accept every field type.
                    if (fieldList?.contains(fieldType) != false) {
                        if (it.value.type == "prompt") {
                            val settings = it.value.settings
                            if (settings?.keywords != null) {
                                val keywords = settings.keywords as Map<String, List<String>>
                                // English keywords act as the fallback when the prompt has no list
                                // for languageCode.
                                var enKeywords = keywords.get("en")
                                if (keywords.containsKey(languageCode)) {
                                    enKeywords = keywords.get(languageCode)
                                }

                                if (enKeywords != null) {
                                    enKeywords.forEach { keyword ->
                                        if (searchString.lowercase(Locale.ROOT)
                                                .contains(keyword.lowercase(Locale.ROOT))
                                            && !consumedPromptIds.contains(it.value.id)
                                        ) {
                                            // Accept when the text ends with the keyword preceded by a space, or on an exact match
                                            if (searchString.length - keyword.length - 1 >= 0 && searchString[searchString.length - keyword.length - 1] == ' '
                                                && searchString.endsWith(keyword, ignoreCase = true)
                                            ) {
                                                // Stores the matched keyword on the shared Prompt
                                                // instance, so every holder of that object sees it.
                                                promptsData.get(it.value.id)?.searchString = keyword
                                                return promptsData.get(it.value.id)
                                            } else {
                                                if (searchString.lowercase(Locale.ROOT) == keyword.lowercase(
                                                        Locale.ROOT
                                                    )
                                                ) {
                                                    promptsData.get(it.value.id)?.searchString =
                                                        keyword
                                                    return promptsData.get(it.value.id)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Returns false as soon as one action has a non-empty deeplink that getDeepLinkId cannot map;
     * a prompt with no actions or only empty deeplinks passes.
     */
    private fun hasResolvableDeeplinks(prompt: Prompt): Boolean {
        prompt.actions?.forEach { action ->
            if (!action.deeplink.isNullOrEmpty() && getDeepLinkId(action.deeplink!!) == null) {
                return false
            }
        }
        return true
    }

    fun updatePrompts(prompts: TopBarPromptResponse?) {
        try {
            // A null or empty response marks the list empty, then clears the in-memory map and the
            // database table.
            if (prompts == null || prompts.prompts.size == 0) {
                PromptPrefs.getInstance().keyboardPromptListEmpty = true
                PromptPrefs.getInstance()
                    .apply2()
                resetLastIds()
                promptsData.clear()
                clearPromptDatabase()
                return
            }
            // Store contextual nudge settings
            val nudgeSettings = prompts.contextualNudgeIconSettings
            saveNudgeSettings(nudgeSettings)

            // This flag is written to storage only by the apply2 call after the loops below.
            PromptPrefs.getInstance().keyboardPromptListEmpty = false
            val promptList = prompts.prompts
            val packageSets = prompts.packageSets
            val newSet = ArrayList<Int>()
            // newPrompts is the same map as promptsData, so prompts are added in place, and
            // readers can see new entries before stale ones are removed.
            val newPrompts = promptsData
            val searchStringList: MutableList<String> = mutableListOf()

            val localPromptRules = PromptPrefs.getInstance().promptRules ?: HashMap()

            promptList.forEach {
                // A skipped prompt never reaches newSet, so an older copy with the same id is
                // removed by the loop below.
                if (!hasResolvableDeeplinks(it)) return@forEach
                newPrompts[it.id] = it

                // Rules are created only for unseen ids, so existing rules for ids already known
                // are kept.
                if (localPromptRules[it.id] == null) {
                    localPromptRules[it.id] = LocalPromptRules()
                }
                it.actions.forEach { action ->
                    if (action.metadata != null && action.metadata?.searchString != null) {
                        searchStringList.add(action.metadata!!.searchString!!)
                    }
                    val deeplink = action.deeplink
                    if (!deeplink.isNullOrEmpty()) {
                        // Each non-empty deeplink starts its own prefetch coroutine; the prefetch
                        // is skipped if the interface is null.
                        BobbleCoreSDK.applicationScope.launch {
                            BobbleCoreSDK.crossAppInterface.getDeeplinkPrefetchInterface()?.preDownload(
                                deeplink
                            )
                        }
                    }
                }
                newSet.add(it.id)
            }

            // Remove old & cached prompts which are not in newSet
            newPrompts.keys.forEach {
                if (!newSet.contains(it)) {
                    newPrompts.remove(it)
                    localPromptRules.remove(it)
                }
            }

            cache.keys.forEach {
                if (!searchStringList.contains(it)) {
                    cache.remove(it)
                }
            }
            PromptPrefs.getInstance().promptRules = localPromptRules
            PromptPrefs.getInstance().apply2()
            this.promptsData = newPrompts
            resetLastIds()
            // The database receives every prompt in the response, including those filtered out
            // above, and runs after the in-memory map is set.
            synchronizePromptDb(promptList, packageSets)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun isPromptsEmpty() = promptsData.isEmpty()



    /**
     * Builds a new list on each call; its order follows the map and is unspecified.
     */
    fun getSuggestionDrawerPrompts(): ArrayList<Prompt> {
        val list = ArrayList<Prompt>()
        promptsData.entries.forEach {
            // get only prompts having type is suggestionDrawer
            if (it.value.type == suggestionDrawerTypeName) {
                list.add(it.value)
            }
        }
        return list
    }

    fun getSuggestionDrawerPromptList(): List<Prompt> = getSuggestionDrawerPrompts()

    /**
     * True when every stored nudge value is already at its cleared default, so saveNudgeSettings
     * can skip a redundant write.
     */
    private fun hasNoNudgeSettings(): Boolean {
        return (PromptPrefs.getInstance().contextualNudgeRepeatSessionCount == 0) &&
                (PromptPrefs.getInstance().contextualNudgeMaxCount == 0) &&
                (PromptPrefs.getInstance().contextualNudgeDailyMaxCount == 0) &&
                (PromptPrefs.getInstance().contextualNudgeStartTime == null) &&
                (PromptPrefs.getInstance().contextualNudgeEndTime == null)
    }

    /**
     * Non-null settings overwrite all counts and times; icon URLs change only when an icon is
     * present, otherwise the old URLs stay. Null settings reset counts to 0 and times to null but
     * leave the URLs untouched.
     */
    private fun saveNudgeSettings(nudgeIconSettings: ContextualNudgeIconSettings?) {
        if (nudgeIconSettings != null) {
            PromptPrefs.getInstance().contextualNudgeRepeatSessionCount =
                nudgeIconSettings.repeatSessionCount
            PromptPrefs.getInstance().contextualNudgeMaxCount = nudgeIconSettings.maxCount
            PromptPrefs.getInstance().contextualNudgeDailyMaxCount = nudgeIconSettings.dailyMaxCount
            PromptPrefs.getInstance().contextualNudgeStartTime = nudgeIconSettings.startTime
            PromptPrefs.getInstance().contextualNudgeEndTime = nudgeIconSettings.endTime

            if (nudgeIconSettings.icon != null) {
                PromptPrefs.getInstance().contextualNudgeDarkThemeIconImageUrl =
                    nudgeIconSettings.icon?.darkThemeIconImageURL
                PromptPrefs.getInstance().contextualNudgeLightThemeIconImageUrl =
                    nudgeIconSettings.icon?.lightThemeIconImageURL
            }
            PromptPrefs.getInstance().apply2()
        } else if (!hasNoNudgeSettings()) {
            PromptPrefs.getInstance().contextualNudgeRepeatSessionCount = 0
            PromptPrefs.getInstance().contextualNudgeMaxCount = 0
            PromptPrefs.getInstance().contextualNudgeDailyMaxCount = 0
            PromptPrefs.getInstance().contextualNudgeStartTime = null
            PromptPrefs.getInstance().contextualNudgeEndTime = null
            PromptPrefs.getInstance().apply2()
        }
    }

    private fun resetLastIds() {
        lastShownActionId = -1
        lastShownPromptId = -1
    }

    /**
     * Deletes all rows, then resolves each prompt's settings.packageSets names through the
     * response's packageSets into packageList, mapping package name to fields (null fields become
     * an empty list), and inserts the list. These Prompt objects are the ones stored in
     * promptsData, so keyword lookup sees the filled packageList only after this coroutine runs.
     * If two sets name the same package, the later set's fields replace the earlier ones.
     */
    private fun synchronizePromptDb(
        promptList: ArrayList<Prompt>,
        packageSets: Map<String, List<TopBarPromptResponse.PackageFieldMapping>>?
    ) {
        try {
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {
                try {
                    val promptDao = AppDatabase.getInstance().promptDao()
                    promptDao.deleteAll()
                    promptList.forEach { prompt ->
                        prompt.settings?.packageSets?.forEach { packageSetName ->
                            // Resolve the package list and fields
                            val packageFieldMap = packageSets?.get(packageSetName)
                            if (packageFieldMap != null) {
                                // Save the package list and fields to prompt list
                                if (prompt.packageList == null) {
                                    prompt.packageList = HashMap()
                                }
                                packageFieldMap.forEach { pkgField ->
                                    prompt.packageList?.put(pkgField.packageName, pkgField.fields ?: ArrayList())
                                }

                            }
                        }

                    }
                    promptDao.insertAll(promptList)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs asynchronously, so rows may still exist briefly after updatePrompts returns.
     */
    private fun clearPromptDatabase() {
        try {
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {
                AppDatabase.getInstance().promptDao().deleteAll()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds or overwrites entries by id without removing ids absent from the table; the map is
     * filled later on the IO thread, not before this returns.
     */
    @JvmStatic
    fun updateContextualPromptFromDb() {
        try {
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {

                val promptDao = AppDatabase.getInstance().promptDao()
                val allPrompts = promptDao.getAllPrompts()
                allPrompts.forEach {
                    promptsData[it.id] = it
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
