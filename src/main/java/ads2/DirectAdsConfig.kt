/*
 * Reads one remote configuration JSON object and saves each ad and smart-suggestion setting it
 * recognises into the matching data store, working on a background coroutine. Each top-level key
 * is checked for on its own, and each step has its own try/catch that logs through BLog. A
 * missing, malformed or wrongly typed value therefore skips only that setting, and the keys after
 * it still apply. Some values are written as-is, some start downloads, and the two cluster file
 * URLs are published on replaying shared flows. Writes inside the main coroutine happen in source
 * order, but a few run in separately launched coroutines.
 */
package ads2

import app.ads.store.DummyAdsDataStore
import app.ads.store.MintAdsPlacementIdDataStore
import app.ads.store.VelviTecDataStore
import app.suggestions.placement.PlacementConfigDataStore
import app.suggestions.placement.PlacementIdsDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * With replay = 1, a collector that subscribes after an emission still gets the latest URL; only
 * the most recent value is kept.
 */
private val suggestedClustersMutable = MutableSharedFlow<String>(replay = 1)
/**
 * A read-only view of the mutable flow, so only this file can emit cluster URLs.
 */
val suggestedClustersFlow: SharedFlow<String> = suggestedClustersMutable
private val trendingClustersMutable = MutableSharedFlow<String>(replay = 1)
val trendingClustersFlow: SharedFlow<String> = trendingClustersMutable

/**
 * Both the "dataURL" and "suggestedAppsDataURL" keys lead here. Each call suspends until
 * DummyAdsDataStore returns, so when both keys are present their downloads run one after the
 * other, in that order.
 */
private suspend fun storeDataFromUrl(dataUrl: String) {
    DummyAdsDataStore.downloadAndUpdateDummyAdData(dataUrl)
}

/**
 * Returns the launched Job so a caller can join or cancel it. For example,
 * {"miAdsSettings":{"enable":true,"maxAdsPerRequest":3}} stores true and 3 and leaves every other
 * store untouched.
 */
fun handleVelviTecConfig(response: JSONObject): Job = BobbleCoreSDK.applicationScope.launch(Dispatchers.Default) {
    // Each key is tested with has() before a getter runs, because org.json getters throw on absent
    // keys. The try only catches values of the wrong type, such as a string where an object is
    // expected.
    if (response.has("internalAdsSettings")) {
        try {
            val internalAdsSettings = response.getJSONObject("internalAdsSettings")
            if (internalAdsSettings.has("enable")) {
                try {
                    val isEnabled = internalAdsSettings.getBoolean("enable")
                    VelviTecDataStore.bobbleAdsEnabled.put(isEnabled)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    if (response.has("autoCappingStaleAdsSettings")) {
        try {
            val autoCappingStaleAdsSettings = response.getJSONObject("autoCappingStaleAdsSettings")
            // The nested object is saved as its JSON text, so readers have to parse it again.
            VelviTecDataStore.autoCappingStaleAdsSettings
                .put(autoCappingStaleAdsSettings.toString())
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    if (response.has("appSearchSuggestions")) {
        try {
            val appSearchSuggestions = response.getJSONObject("appSearchSuggestions")
            if (appSearchSuggestions.has("suggestedAppDetails")) {
                try {
                    val suggestedAppDetails = appSearchSuggestions.getJSONArray("suggestedAppDetails")
                    // Only the first element of suggestedAppDetails is used; an empty array is
                    // skipped without error.
                    if (suggestedAppDetails.length() > 0) {
                        val appDetail = suggestedAppDetails.getJSONObject(0)
                        if (appDetail.has("dataURL")) {
                            try {
                                val dataURL = appDetail.getString("dataURL")
                                storeDataFromUrl(dataURL)
                            } catch (e: Exception) {
                                BLog.printStackTrace(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    // This writes to the same store as the dataURL branch above, so when both are present this
    // download runs second.
    if (response.has("suggestedAppsDataURL")) {
        try {
            val suggestedAppsDataURL = response.getString("suggestedAppsDataURL")
            storeDataFromUrl(suggestedAppsDataURL)
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    if (response.has("mintAdsPlacementIds")) {
        try {
            val mintAdsPlacementIds = response.getJSONObject("mintAdsPlacementIds")
            // This coroutine is launched on applicationScope, not as a child of this Job. Joining
            // the returned Job does not wait for the placement IDs to be saved.
            BobbleCoreSDK.applicationScope.launch {
                MintAdsPlacementIdDataStore.placementIdData.put(mintAdsPlacementIds.toString())
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    if (response.has("miAdsSettings")) {
        try {
            val miAdsSettings = response.getJSONObject("miAdsSettings")
            if (miAdsSettings.has("enable")) {
                try {
                    val isEnabled = miAdsSettings.getBoolean("enable")
                    VelviTecDataStore.miAdsEnabled.put(isEnabled)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            // The enable flag and the per-request limit are saved independently. A bad "enable"
            // value does not stop "maxAdsPerRequest" from being stored.
            if (miAdsSettings.has("maxAdsPerRequest")) {
                try {
                    val maxAdsPerRequest = miAdsSettings.getInt("maxAdsPerRequest")
                    VelviTecDataStore.maxAdsPerRequest.put(maxAdsPerRequest)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    if (response.has("smartSuggestionsSettings")) {
        try {
            val smartSuggestionsSettings = response.getJSONObject("smartSuggestionsSettings")
            // The whole smartSuggestionsSettings object is handed over as text before any field is
            // read. If this call throws, the outer catch skips every field below it.
            PlacementConfigDataStore.downloadAndUpdateConfigs(configString = smartSuggestionsSettings.toString())
            if (smartSuggestionsSettings.has("enableV5AdsApiV2")) {
                try {
                    val isEnabled = smartSuggestionsSettings.getBoolean("enableV5AdsApiV2")
                    VelviTecDataStore.v5AdsApiEnabled.put(isEnabled)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (smartSuggestionsSettings.has("v5AdHashExpiryDays")) {
                try {
                    val days = smartSuggestionsSettings.getInt("v5AdHashExpiryDays")
                    VelviTecDataStore.v5AdHashExpiryDays.put(days)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (smartSuggestionsSettings.has("enableSmartSuggestionsDebugLogs")) {
                try {
                    val isEnabled = smartSuggestionsSettings.getBoolean("enableSmartSuggestionsDebugLogs")
                    VelviTecDataStore.smartSettingsDebugLogsEnabled.put(isEnabled)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (smartSuggestionsSettings.has("persistAdSettings")) {
                try {
                    val persistAdSettings = smartSuggestionsSettings.getJSONObject("persistAdSettings")
                    VelviTecDataStore.persistAdSettings.put(persistAdSettings.toString())
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (smartSuggestionsSettings.has("userPersonalisationGlobalSettings")) {
                try {
                    val userPersonalisationSettings =
                        smartSuggestionsSettings
                            .getString("userPersonalisationGlobalSettings")
                    VelviTecDataStore.userPersonalisationSettings.put(userPersonalisationSettings)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            // The cluster URLs are emitted from child coroutines, so a suspended emit does not
            // hold up parsing of later fields. The returned Job still completes only after these
            // emits finish.
            if (smartSuggestionsSettings.has("suggestedClustersFileUrl")) {
                try {
                    val suggestedClusters = smartSuggestionsSettings.getString("suggestedClustersFileUrl")
                    launch {
                        suggestedClustersMutable.emit(suggestedClusters)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (smartSuggestionsSettings.has("trendingClustersFileUrl")) {
                try {
                    val trendingClusters = smartSuggestionsSettings.getString("trendingClustersFileUrl")
                    launch {
                        trendingClustersMutable.emit(trendingClusters)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            // Unlike the flags above it, this one is saved in a child coroutine, so it may land
            // after later fields have been written.
            if (smartSuggestionsSettings.has("enableContactsFuzzySearch")) {
                try {
                    val contactsFuzzySearchEnabled =
                        smartSuggestionsSettings
                            .getBoolean("enableContactsFuzzySearch")
                    launch {
                        VelviTecDataStore.contactsFuzzySearchEnabled.put(contactsFuzzySearchEnabled)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

            // The raw string is saved first, and image preloading runs afterwards in a separate
            // applicationScope coroutine that is not tied to the returned Job.
            if (smartSuggestionsSettings.has("playStoreTypingStateCtaSettings")) {
                try {
                    val playStoreTypingStateCtaSettings = smartSuggestionsSettings.getString("playStoreTypingStateCtaSettings")
                    VelviTecDataStore.playStoreTypingStateCtaSettings.put(playStoreTypingStateCtaSettings)

                    BobbleCoreSDK.applicationScope.launch {
                        // runCatching keeps a failure in preloadImages from escaping into
                        // applicationScope; such a failure is neither logged nor reported.
                        runCatching {
                            // An unparsable value is treated as absent
                            val settings = try {
                                BobbleCoreSDK
                                    .moshi.adapter(PlayStoreTypingStateCtaSettings::class.java)
                                    .fromJson(playStoreTypingStateCtaSettings)
                            } catch (e: Exception) {
                                null
                            }
                            // When parsing returns null or fails, no images are preloaded, but the
                            // raw string saved above stays stored.
                            settings?.preloadImages(BobbleCoreSDK.applicationContext)
                        }
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    // This is processed last, after all smart-suggestion fields. Its value is passed as an
    // object's JSON text, so a non-object value is caught and logged.
    if (response.has("internalAdsPlacementIds")) {
        try {
            val internalAdsPlacementIds = response.getJSONObject("internalAdsPlacementIds")
            PlacementIdsDataStore.putPlacementIds(internalAdsPlacementIds.toString())
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}
