/*
 * Maps placement names to placement ids, stored in a named data store whose default is a JSON map
 * parsed from a bundled raw resource. An in-memory copy is kept current by a collector, launched
 * at object init on the application scope, which assigns each emitted value. Lookups read that
 * copy and query the store only while it is null or empty. New data arrives as a raw response
 * string written on the IO dispatcher.
 */
package app.suggestions.placement

import android.annotation.SuppressLint
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import com.quadarix.smart_suggestions.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

@SuppressLint("StaticFieldLeak")
object PlacementIdsDataStore : BobbleDataStore("placement_id_data_store") {
    /**
     * Both the flow collector and getPlacementId write this, so it holds whichever value was
     * assigned last.
     */
    private var placementIds: Map<String, String>? = null

    private val type = Types.newParameterizedType(
        Map::class.java,
        String::class.java,
        String::class.java
    )
    private val moshi: Moshi = BobbleCoreSDK.moshi

    // Default value: placement ids bundled as a JSON raw resource
    private val placementIdLambda = suspend {
        try {
            ResourceUtils.getResourceString(
                BobbleCoreSDK.applicationContext,
                R.raw.placement_ids
            )?.let {
                // A JSON parse failure gives null here without printing, while a resource read
                // failure reaches the outer catch and is printed.
                try {
                    BobbleCoreSDK.moshi.adapter<Map<String, String>>(
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    ).fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    private val complexDataLazy = lazy {
        ComplexData(
            getDataStore(context),
            "placement_id_item",
            placementIdLambda,
            type,
            moshi,
            true
        )
    }

    val complexData: ComplexData<Map<String, String>?> by complexDataLazy

    init {
        BobbleCoreSDK.applicationScope.launch {
            complexData.getFlow().collectLatest { data ->
                placementIds = data
            }
        }
    }

    /**
     * An unknown name gives an empty string, and a non-empty in-memory map is used without
     * querying the store.
     */
    suspend fun getPlacementId(placementName: String): String =
        if (placementIds.isNullOrEmpty()) {
            complexData.getCachedOrValue().also {
                placementIds = it
            }?.get(placementName) ?: ""
        } else {
            placementIds?.get(placementName) ?: ""
        }

    suspend fun putPlacementIds(response: String) {
        withContext(Dispatchers.IO) {
            complexData.put(response)
        }
    }
}
