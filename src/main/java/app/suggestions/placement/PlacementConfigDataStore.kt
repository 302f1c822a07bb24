/*
 * Keeps the placement configuration, a map from string keys to PlacementItem, in a named data
 * store and falls back to a bundled raw JSON resource when nothing is stored.
 * downloadAndUpdateConfigs parses an AdsConfig string and saves its enable flag. It then downloads
 * the placements file into a fixed folder under filesDir, reads and parses it, and hands the map
 * to insertPlacementConfig, which writes it into the lazily built ComplexData holder. Old files in
 * that folder are deleted only when the download added exactly one file.
 */
package app.suggestions.placement

import android.annotation.SuppressLint
import app.ads.store.VelviTecDataStore
import app.resources.RawResources
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import com.quadarix.smart_suggestions.initializations.AdsConfig
import com.quadarix.smart_suggestions.initializations.PlacementItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object PlacementConfigDataStore : BobbleDataStore("placement_config") {


    private val placementsConfigType = Types.newParameterizedType(
        Map::class.java, String::class.java, PlacementItem::class.java
    )

    private val moshi = BobbleCoreSDK.moshi

    /**
     * The holder is built on the first read of placementsConfig. Its lambda supplies the default
     * value from the raw resource on the IO dispatcher and returns null when the resource is
     * missing, unreadable or not valid JSON.
     */
    private val placementsConfigHolder = lazy {
        ComplexData(
            getDataStore(context = context),
            "placement_config_item",
            {
                withContext(Dispatchers.IO) {
                    try {
                        val defaultConfig = ResourceUtils.getResourceString(
                            BobbleCoreSDK.applicationContext,
                            RawResources.defaultPlacementConfig
                        )?.let { jsonString ->
                            val type = Types.newParameterizedType(
                                Map::class.java, String::class.java, PlacementItem::class.java
                            )
                            // A parse error becomes null here, so the outer catch only sees
                            // failures from reading the resource or logging.
                            try {
                                BobbleCoreSDK.moshi.adapter<Map<String, PlacementItem>>(type)
                                    .fromJson(jsonString)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(
                                LogKeeper.Log(
                                    "placement_config",
                                    "default placement config $defaultConfig",
                                    null
                                )
                            )
                        }
                        defaultConfig
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            },
            placementsConfigType,
            moshi,
            false
        )
    }

    val placementsConfig
        get() = placementsConfigHolder.value

    /**
     * The map is turned back into JSON and stored. A null map is ignored, and errors from
     * serializing or storing are printed and swallowed.
     */
    suspend fun insertPlacementConfig(config: Map<String, PlacementItem>?) {
        try {
            if (config != null) {
                placementsConfig.put(BobbleCoreSDK.moshi.adapter(Map::class.java).toJson(config))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun cleanDirectory(filesBefore: Array<File>) {
        withContext(Dispatchers.IO) {
            try {
                filesBefore.forEach {
                    if (it.exists()) {
                        it.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * If configString fails to parse, adsConfig is null, the enable flag is not written and the
     * function returns before any download because configUrl is null.
     */
    suspend fun downloadAndUpdateConfigs(configString: String?) {
        withContext(Dispatchers.Default) {
            try {
                val adsConfig = try {
                    BobbleCoreSDK.moshi.adapter(AdsConfig::class.java).fromJson(configString)
                } catch (e: Exception) {
                    null
                }
                adsConfig?.enable?.let { VelviTecDataStore.smartSuggestionsEnabled.put(it) }
                val configUrl = adsConfig?.placementsConfigurationFileURL ?: return@withContext
                val absDirectory = FileUtil.createDirAndGetPath(
                    BobbleCoreSDK.applicationContext.filesDir.absolutePath + File.separator + "direct_ads" + File.separator + "placementsConfig"
                )
                // The listing is taken before the download, so the newly written file can never be
                // in filesBefore.
                val filesBefore = File(absDirectory).listFiles()
                val path = ResourceDownloader.downloadResourcesSuspend(
                    url = configUrl,
                    destDir = absDirectory,
                    checkCache = false
                ).first
                val filesAfter = File(absDirectory).listFiles()
                // A single new file means the previous ones are outdated
                if (filesAfter != null && filesBefore != null && filesAfter.size == filesBefore.size + 1) {
                    // This child coroutine runs in the withContext scope. Parsing and inserting go
                    // on alongside it, but the function does not return until the cleanup
                    // finishes.
                    launch {
                        cleanDirectory(filesBefore)
                    }
                }
                val jsonString = FileUtil.readFile(path)
                // The unchecked cast does not convert the values. Only the map's JSON shape
                // matters, because insertPlacementConfig serializes it again before storing.
                val placementsConfig = jsonString?.let {
                    try {
                        BobbleCoreSDK.moshi.adapter(Map::class.java).fromJson(it)
                    } catch (e: Exception) {
                        null
                    } as Map<String, PlacementItem>?
                }
                insertPlacementConfig(placementsConfig)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
