/*
 * Maps an app package and a field type hint to a named placement and its VelviTecConfig. init runs
 * two collectors that keep a package-keyed index and an enabled flag current from stored settings,
 * and both lookups read that shared state. findConfigResult reports a reason string for each way a
 * lookup can miss, while getConfigSynchronous returns only null on a miss and builds the index
 * itself from one store read when it is still empty. Within a package, entries are tried in index
 * order, and the first whose regex matches the entire hint wins.
 */
package app.suggestions.placement

import app.ads.store.VelviTecDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.initializations.PlacementItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacementManager {

    /**
     * Replaced as a whole by buildPlacementIndex, so a reader sees either the old index or the new
     * one.
     */
    private var placementMap: Map<String, List<PlacementDetails>> = emptyMap()
    private var enabled: Boolean = true

    /**
     * Turns placement-to-packages into package-to-placements, e.g. placement a listing p1 and p2
     * plus placement b listing p1 gives p1 to [a, b] and p2 to [a].
     */
    private fun buildPlacementIndex(placements: Map<String, PlacementItem>?) {
        // A null map keeps the previous index instead of clearing it.
        placements ?: return
        val index = mutableMapOf<String, MutableList<PlacementDetails>>()
        placements.forEach { (placementName, item) ->
            item.packageLists.forEach { (pkgName, fieldType) ->
                // The package gets an entry even when the placement has no config
                val packageList = index.getOrPut(pkgName) { mutableListOf() }
                val velviTecConfig = item.velviTecConfig
                if (velviTecConfig != null) {
                    val details = PlacementDetails(
                        fieldType = fieldType,
                        placementName = placementName,
                        velviTecConfig = velviTecConfig
                    )
                    packageList.add(details)
                }
            }
        }
        placementMap = index
    }

    /**
     * Checks run in a fixed order and the first one that fails returns its reason, so a disabled
     * manager reports that even when packageName is null.
     */
    fun findConfigResult(
        packageName: String?,
        fieldTypeWithHint: String?,
        isFromDalnoTro: Boolean,
        isPortrait: Boolean
    ): BobbleResult<Pair<String, VelviTecConfig>> {

        if (!enabled) {
            return BobbleResult.failure("smart_suggestion_not_enabled")
        }

        if (packageName == null) return BobbleResult.failure("package_name_is_null")
        if (fieldTypeWithHint == null) return BobbleResult.failure("field_type_is_null")

        val context = BobbleCoreSDK.applicationContext

        // When isFromDalnoTro is false, a non-null result from the validity check is used as the
        // failure reason.
        if (!isFromDalnoTro) {
            val error = DirectAdsSDK.adsAppInterface.isValidVelviTecConfiguration(context, isPortrait)
            if(error != null) return BobbleResult.failure(error)
        }

        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("current_field_type", fieldTypeWithHint, null))
        }

        if (placementMap.isEmpty()) {
            return BobbleResult.failure("placement_map_empty")
        }

        val packageList = placementMap[packageName]
            ?: return BobbleResult.failure("package_name_doesnt_exist")

        // An empty list means the package is known but none of its placements has a config, which
        // is reported apart from an unknown package.
        if(packageList.isEmpty()) {
            return BobbleResult.failure("placement_list_empty")
        }

        // Holds the regexes that were found, so the failure can tell a missing regex apart from
        // one that did not match.
        val fieldTypeRegexList = mutableListOf<Regex>()

        packageList.forEach { entry ->
            val fieldType = entry.fieldType
            val fieldTypeRegex = InputFieldDetector.getFieldTypeRegex(packageName, fieldType)

            if (fieldTypeRegex != null) {
                fieldTypeRegexList.add(fieldTypeRegex)
                try {
                    val isMatched = fieldTypeRegex.matches(fieldTypeWithHint)
                    if (isMatched) {
                        return BobbleResult.success(
                            entry.placementName to entry.velviTecConfig
                        )
                    }
                } catch (exception: Throwable) {
                    // A failing match counts as no match
                }
            }
        }

        // For example, hint email with regexes r1 and r2 gives regex_didnt_match:email:r1:r2.
        if(fieldTypeRegexList.isEmpty()) {
            return BobbleResult.failure("regex_not_found:"+fieldTypeWithHint)
        } else {
            return BobbleResult.failure("regex_didnt_match:"+fieldTypeWithHint+":"+fieldTypeRegexList.joinToString(":"))
        }

    }

    fun getConfig(
        packageName: String?,
        fieldTypeWithHint: String?,
        isFromDalnoTro: Boolean = false,
        isPortrait: Boolean
    ): Pair<String, VelviTecConfig>? {
        return findConfigResult(packageName, fieldTypeWithHint, isFromDalnoTro, isPortrait).getOrNull()
    }

    /**
     * Runs on IO and, unlike findConfigResult, skips the validity check and the logging.
     */
    suspend fun getConfigSynchronous(
        packageName: String?,
        fieldTypeWithHint: String?,
    ): Pair<String, VelviTecConfig>? = withContext(Dispatchers.IO) {
        if(!enabled) return@withContext null

        if (packageName == null) return@withContext null
        if (fieldTypeWithHint == null) return@withContext null

        // Placements not indexed yet: read them once from the store
        if(placementMap.isEmpty()) {
            // If the store yields nothing usable, the index stays empty and the next call reads
            // the store again.
            buildPlacementIndex(
                placements = PlacementConfigDataStore.placementsConfig.getOnce()
            )
        }

        val packageList = placementMap[packageName] ?: return@withContext null

        for (entry in packageList) {
            // Uses getFieldTypeSynchronous, whereas findConfigResult uses getFieldTypeRegex.
            val fieldTypeRegex = InputFieldDetector.getFieldTypeSynchronous(packageName, entry.fieldType)

            if (fieldTypeRegex != null) {
                try {
                    val isMatched = fieldTypeRegex.matches(fieldTypeWithHint)
                    if (isMatched) {
                        return@withContext entry.placementName to entry.velviTecConfig
                    }
                } catch (exception: Throwable) {
                    // A failing match counts as no match
                }
            }
        }

        return@withContext null
    }

    /**
     * Both launched collectors are children of this withContext scope, so init suspends until both
     * flows complete.
     */
    suspend fun init() = withContext(Dispatchers.Default) {
        launch {
            PlacementConfigDataStore.placementsConfig.getFlow()
                .collectLatest { placements ->
                    buildPlacementIndex(placements)
                }
        }

        launch {
            VelviTecDataStore.smartSuggestionsEnabled.getFlow()
                .collectLatest { enabled ->
                    this@PlacementManager.enabled = enabled ?: true
                }
        }

    }

}
