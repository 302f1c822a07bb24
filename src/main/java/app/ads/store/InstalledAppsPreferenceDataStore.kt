/*
 * Counts how often each package name is recorded, in a persisted map fronted by an in-memory
 * cache. One mutex guards every cache and store access. Recording fills an empty cache from
 * storage, increments one entry and writes the whole cache back; reading returns a copy of the
 * cache or fills it from storage.
 */
package app.ads.store

import android.annotation.SuppressLint
import android.os.SystemClock
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object InstalledAppsPreferenceDataStore :
    BobbleDataStore("installed_apps_preference_data_store") {

    private val mutex = Mutex()
    private val installedAppsCache = mutableMapOf<String, Long>()
    /**
     * Set when the object initializes, so the first merge can run only after 30 minutes of uptime.
     */
    private var lastUpdatedAt:Long = SystemClock.uptimeMillis()
    private val mapType = Types.newParameterizedType(
        Map::class.java,
        String::class.java,
        Long::class.javaObjectType
    )

    private val defaultApps = emptyMap<String, Long>()

    private val installedAppsData by lazy {
        ComplexData(
            getDataStore(context),
            "installed_apps_preference_item",
            { defaultApps },
            mapType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    suspend fun putInstalledAppsPreference(packageName: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            kotlin.runCatching {
                mutex.withLock {
                    if (installedAppsCache.isEmpty()) installedAppsData.getOnce()?.let { installedAppsCache.putAll(it) }
                    // An unseen package starts at 1; stored {"a":2} with an empty cache becomes
                    // {"a":3}.
                    installedAppsCache.put(packageName,(installedAppsCache[packageName] ?: 0L )+1L)
                    installedAppsData.put(installedAppsCache)
                }
            }
        }

    suspend fun getInstalledAppsPreferenceFromCacheOrDatastore(): Map<String, Long> =
        withContext(Dispatchers.IO) {
        mutex.withLock {
            // Returns a copy so callers never see later changes to the cache.
            if(installedAppsCache.isNotEmpty()) return@withLock installedAppsCache.toMap()
            (installedAppsData.getOnce() ?: defaultApps).also {
                installedAppsCache.putAll(it)
            }
        }
    }

    // Merges the in-memory counts into the stored map at most once every 30 minutes
    fun updateDataToDatastore() {
        // 30 * 60 * 1000 is 1,800,000 ms of uptime.
        if((SystemClock.uptimeMillis()- lastUpdatedAt) < 30 * 60 * 1000 ) return
        BobbleCoreSDK.applicationScope.launch {
            runCatching {
                mutex.withLock {
                    installedAppsData.getOnce()?.toMutableMap()?.apply {
                        // Cache values replace stored ones for the same key rather than being
                        // added.
                        putAll(installedAppsCache)
                        installedAppsData.put(this)
                        installedAppsCache.clear()
                        // Only advanced when the stored map reads non-null, so a null read retries
                        // on the next call.
                        lastUpdatedAt = SystemClock.uptimeMillis()
                    }
                }
            }
        }
    }
}
