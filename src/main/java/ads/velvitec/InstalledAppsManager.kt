/*
 * Builds and caches a list of launchable installed apps, each labeled with its English ad name
 * when an ad record matches its package, otherwise with the system label. getInstalledApps serves
 * the cache, loading directly only while the cache is empty and otherwise refreshing in the
 * background once per new session id. loadInstalledApps runs on the IO dispatcher, combines stored
 * ad data with PackageManager queries, and writes the ad map and the app list into shared object
 * state that containsPackage reads.
 */
package ads.velvitec

import ads.AppInfo
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.ads.store.DummyAdsDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.DummyAdDataList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Singleton object for managing installed apps
object InstalledAppsManager {
    private var lastSessionId: String? = null
    var installedApps: List<AppInfo> = emptyList()
    var dummyAdsByPackage: Map<String, DummyAdData>? = null

    // Function to get the app label or ad name based on the package info and dummy ads list
    private fun getAppLabel(packageInfo: PackageInfo?, dummyAds: Map<String, DummyAdData>,context: Context): String {
        // Try to get the ad name from the dummy ads list
        val adName = if (dummyAds.isNotEmpty()) {
            // Only the "en" entry of the ad name is looked up, so an ad without it falls through
            // to the system label.
            packageInfo?.let { dummyAds[it.packageName]?.name?.get("en") } // Use the package name to find the ad
        } else null

        // Return the ad name if not null or empty, otherwise get the app's label from PackageManager
        return adName.takeIf { !it.isNullOrEmpty() } ?: (packageInfo?.applicationInfo?.loadLabel(context.packageManager)).toString()
    }

    private fun buildAdMap(dummyAds: DummyAdDataList?): Map<String, DummyAdData> {
        val map = mutableMapOf<String, DummyAdData>()
        // Ads with a null appId are skipped, and when two ads share an appId the later one in the
        // list wins.
        dummyAds?.dataList?.forEach { ad ->
            ad.appId?.let { map[it] = ad }
        }
        return map
    }

    private fun isSystemApp(pkgInfo: PackageInfo): Boolean {
        val flags = pkgInfo.applicationInfo.flags
        // Infix and binds tighter than !=, so this tests the masked FLAG_SYSTEM bit.
        val isSystem = flags and ApplicationInfo.FLAG_SYSTEM != 0
        val packageName = pkgInfo.packageName
        return isSystem || packageName.startsWith("com.android") || packageName.startsWith("com.example") || packageName.startsWith(
            "com.google.android"
        )
    }

    suspend fun getInstalledApps(context: Context,needSystemApp: Boolean, requestSessionId: String): List<AppInfo>? {
        // An empty cache forces a direct load whose result, possibly null on failure, is returned
        // to the caller.
        return if (installedApps.isEmpty()) {
            loadInstalledApps(context, needSystemApp)
        } else {
            if (lastSessionId==null || lastSessionId != requestSessionId) {
                lastSessionId = requestSessionId
                // The refresh runs in an application-wide scope, so this call returns the current
                // cache without waiting.
                BobbleCoreSDK.applicationScope.launch {
                    loadInstalledApps(context, needSystemApp)
                }
            }
            installedApps
        }
    }


    fun containsPackage(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        // This checks the last completed load, so it is false before any load has finished.
        return installedApps.any { it.pName.equals(packageName, ignoreCase = true) }
    }

    suspend fun loadInstalledApps(context: Context,needSystemApp: Boolean): List<AppInfo>? = withContext(Dispatchers.IO) {
        try {
            val dummyAds = DummyAdsDataStore.complexData.getOnce()
            val adMap = buildAdMap(dummyAds)
            this@InstalledAppsManager.dummyAdsByPackage = adMap
            val packageManager: PackageManager = context.packageManager
            val pkgInfoList = packageManager.getInstalledPackages(0)

            // Launchable apps sorted by last update time, newest first; the sorted list is not used further
            val sortedForTiming = pkgInfoList.filter { pkgInfo ->
                (needSystemApp || !isSystemApp(pkgInfo)) &&
                        packageManager.getLaunchIntentForPackage(pkgInfo.packageName) != null
            }.sortedWith { a, b -> compareValues(b.lastUpdateTime, a.lastUpdateTime) }

            val result = pkgInfoList.mapNotNull { pkgInfo ->
                if (!needSystemApp && isSystemApp(pkgInfo)) return@mapNotNull null
                if (packageManager.getLaunchIntentForPackage(pkgInfo.packageName) == null) return@mapNotNull null
                val appName = getAppLabel(pkgInfo, adMap,context)
                AppInfo(appName, pkgInfo.packageName)
            }
            // The cache changes only on success; after an exception the previous list stays in
            // place.
            installedApps = result
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
