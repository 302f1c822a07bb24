/*
 * Persists a list of PersistAdMetadata under one key of a named data store, serialized by Moshi
 * with in-memory caching on. updateLastClickedAppsDetails writes a whole list asynchronously.
 */
package app.ads.store

import android.annotation.SuppressLint
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object PersistAdDataStore : BobbleDataStore("persist-cpi-ad") {
    /**
     * Moshi needs the full generic type, because List's element type is erased at runtime.
     */
    private val listType =
        Types.newParameterizedType(
            List::class.java,
            PersistAdMetadata::class.java
        )

    val persistAdData by lazy {
        ComplexData<List<PersistAdMetadata>>(
            getDataStore(context),
            "lastClickedAppsDetails",
            defaultValue = { emptyList() },
            type = listType,
            moshi = BobbleCoreSDK.moshi,
            enableInMemoryCache = true
        )
    }

    /**
     * Returns the launched Job, so callers may join it to wait for the write.
     */
    fun updateLastClickedAppsDetails(persistAdMetadata: List<PersistAdMetadata>) = BobbleCoreSDK.applicationScope.launch {
        persistAdData.put(persistAdMetadata)
    }
}
