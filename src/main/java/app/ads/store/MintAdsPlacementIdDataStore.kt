/*
 * Keeps a map of placement keys to string values in a named data store and mirrors it into the
 * in-memory placementIds field. Until registerPlacementIdConfigFlow is called and its flow emits,
 * placementIds holds the built-in defaults. After that, each non-null stored map replaces it.
 */
package app.ads.store

import android.annotation.SuppressLint
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object MintAdsPlacementIdDataStore : BobbleDataStore(
    "mint_ads_placement_id_data_store"
) {
    /**
     * Used both as the starting value of placementIds and as the default value given to the stored
     * entry.
     */
    private val defaultVersions = mapOf<String, String>(
        Pair<String, String>("QUICK_SEARCH_APPSTORE_KB", "1.529.4.1"),
        Pair<String, String>("QUICK_SEARCH_BROWSER_KB", "1.529.4.1"),
        Pair<String, String>("QUICK_SEARCH_LAUNCHER_KB", "1.529.4.1"),
        Pair<String, String>("QUICK_SEARCH_PLAYSTORE_KB", "1.529.4.1"),
        Pair<String, String>("CONTACTS_SEARCH_KB", "1.529.4.1"),
        Pair<String, String>("DEFAULT", "1.529.4.1")
    )
    var placementIds: Map<String, String> = defaultVersions

    val placementIdData by lazy {
        ComplexData(
            getDataStore(context),
            "mint_ads_placement_id_item",
            defaultValue = { defaultVersions },
            type =
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ),
            moshi = BobbleCoreSDK.moshi,
            enableInMemoryCache = false
        )
    }

    fun registerPlacementIdConfigFlow() {
        // Each call launches another collector in the application scope, and none is cancelled
        // here.
        BobbleCoreSDK.applicationScope.launch {
            placementIdData.getFlow().collect {
                // Null emissions are skipped, so the last non-null map stays in place.
                if (it != null) {
                    placementIds = it
                }
            }
        }
    }

}
