/*
 * Stores one StaleAdIds object under a single key in its own data store, which is opened lazily on
 * first use of complexData.
 */
package app.ads.store

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

/**
 * Stores stale ad ids
 */

@SuppressLint("StaticFieldLeak")
object StaleAdIdsDataStore :
    BobbleDataStore("stale_ad_ids_data_store") {
    val complexData: ComplexData<StaleAdIds> by lazy {
        ComplexData(
            getDataStore(context),
            "stale_ad_ids_data_item",
            { StaleAdIds() },
            StaleAdIds::class.java,
            BobbleCoreSDK.moshi,
            true
        )
    }

    /**
     * A null argument writes nothing; otherwise the whole object is passed to put under that key.
     */
    suspend fun insertStaleAdIds(staleAdIds: StaleAdIds?) {
        staleAdIds?.run {
            complexData.put(this)
        }
    }
}
