/*
 * Supplies suggestions from the apps installed on the device, ordered by how often each was
 * launched. prefetch loads the list on the IO dispatcher, either at once when terms are accepted
 * or on every emission of the permission flow. The loaded list is kept in installedAds, which
 * every other method reads. getNonTypingStateData and onProcessed join the prefetch job first;
 * prepareSuggestions reads whatever list is present. Each method appends InstalledAppItem entries
 * to a UniqueArrayList, counting only additions the list accepts toward its limit.
 */
package ads5

import ads.AppInfo
import ads.velvitec.InstalledAppsManager
import ads.velvitec.UniqueArrayList
import ads.velvitec.removeNonAlphanumeric
import ads5.SuggestionSource.Config
import ads5.SuggestionSource.TypingStateInfo
import app.ads.store.InstalledAppsPreferenceDataStore
import com.quadarix.smart_suggestions.DirectAdsSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import velvitec.model.InstalledAppItem
import velvitec.model.SuggestionItem
import kotlinx.coroutines.flow.SharedFlow

class InstalledAdSource(
    config: Config,
    scope: CoroutineScope,
    private val installedAppPermissionFlow: SharedFlow<Boolean>,
    private val installedAppsRequestSessionId: String
) : SuggestionSource(config, scope) {

    private var prefetchJob: Job? = null
    private var permissionCollectJob: Job? = null
    /**
     * Shared state between loads and reads; it starts empty and is replaced wholesale by
     * loadInstalledAds.
     */
    private var installedAds: List<AppInfo> = listOf()

    /**
     * Errors are captured and returned rather than thrown. On failure installedAds is left as it
     * was, and a null result re-sorts the previous list.
     */
    private suspend fun loadInstalledAds(): Result<List<AppInfo>?> {
        return withContext(Dispatchers.IO) {
            val loadInstalledApps = runCatching {
                InstalledAppsManager.getInstalledApps(
                    DirectAdsSDK.applicationContext,
                    true,
                    installedAppsRequestSessionId
                )
            }
            if (loadInstalledApps.isSuccess) {
                loadInstalledApps.getOrNull()?.let { installedAds = it }
                // The comparator takes o2 before o1, giving a descending order; apps missing from
                // the map count as 0. Example: A=5, B=12, C absent gives B, A, C.
                val installedAppsLaunchCount =
                    InstalledAppsPreferenceDataStore.getInstalledAppsPreferenceFromCacheOrDatastore()
                // Most launched apps first
                installedAds =
                    installedAds.sortedWith { o1, o2 ->
                        compareValues(
                            installedAppsLaunchCount[o2.pName] ?: 0L,
                            installedAppsLaunchCount[o1.pName] ?: 0L

                        )
                    }
            }
            loadInstalledApps
        }
    }

    /**
     * The returned size is read right after launching the load, so it reflects the list as of the
     * call, not the load just started (0 on the first call).
     */
    override suspend fun prefetch(): Int {
        if (hasAcceptedTerms()) {
            prefetchJob = scope.launch {
                loadInstalledAds()
            }
        } else {
            // The guard keeps a second collector from starting while one is active. The emitted
            // Boolean is not inspected; every emission triggers a reload. This path leaves
            // prefetchJob unset.
            if (permissionCollectJob?.isActive != true) permissionCollectJob = scope.launch {
                installedAppPermissionFlow.collect(object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        loadInstalledAds()
                    }
                })
            }
        }
        return installedAds.size
    }

    private fun hasAcceptedTerms(): Boolean {    // has user accepted terms of use of suggestions
        return DirectAdsSDK.adsAppInterface.hasUserAcceptedTermsOfUser()
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>
    ) {
        withContext(Dispatchers.IO) {
            // Only the first search entry is used; an empty list adds nothing.
            val query = webSearch.firstOrNull() ?: return@withContext
            var searchCount = 0
            val searchWord: String = query.normaliseFirstWord().singularise()
            installedAds.forEach { appInfo ->
                if (matchesFirstWord(searchWord, appInfo.appName)) {
                    if (preProcessedList.add(InstalledAppItem(appInfo, config.placementId))) {
                        searchCount += 1
                    }
                    // The check runs after every match, so with maxCount 0 one matching app can
                    // still be added before returning.
                    if (searchCount >= maxCount) return@withContext
                }
            }
        }
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // Waits only for a load started through the accepted-terms path.
            prefetchJob?.join()
            var fetchCount = 0
            installedAds.forEach {
                if (processedList.add(InstalledAppItem(it, config.placementId))) {
                    fetchCount += 1
                    // The count is checked only after an accepted add, so a count of 0 still adds
                    // the first accepted app.
                    if (fetchCount >= count) {
                        return@withContext
                    }
                }
            }
        }
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {

    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        withContext(Dispatchers.IO){
            prefetchJob?.join()
            var fetchCount = 0
            installedAds.forEach {
            // Short-circuiting means add is tried only for prefix matches, and fetchCount grows
            // only when the add is accepted.
            if (containsWordPrefix(
                    it.appName,
                    typingStateInfo.inputText
                ) && processedList.add(InstalledAppItem(it, config.placementId)) && (++fetchCount >= count)
            ) {
                return@withContext
            }
        }
        }

    }

    override suspend fun onReset() {

    }

    /**
     * Checks whether any trailing run of words starts with search, ignoring case. Example: cleaned
     * "Google Play Store" yields "Google Play Store", "Play Store" and "Store", so "play st"
     * matches. A null cleaned text gives no runs and false.
     */
    private fun containsWordPrefix(text: String, search: String): Boolean {
        // Split the cleaned text by spaces
        val wordsInMultipleWordForm = text.removeNonAlphanumeric()?.split(" ") ?: emptyList()
        val multiWordFormsOfSearchTerm = mutableListOf<String>()
        wordsInMultipleWordForm.indices.forEach { index ->
            multiWordFormsOfSearchTerm.add(
                wordsInMultipleWordForm.subList(
                    index,
                    wordsInMultipleWordForm.size
                ).joinToString(" ") { it }
            )
        }
        // Check if any word starts with the search prefix
        multiWordFormsOfSearchTerm.forEach { eachWord ->
            if (eachWord.startsWith(search, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

}
