/*
 * Stores a dummy ad list as JSON in a named data store. downloadAndUpdateDummyAdData downloads the
 * list to a file and, only when it changed, wraps the array as dataList and saves it. getDummyAds
 * reads it back without the ads for installed apps.
 */
package app.ads.store

import ads.velvitec.InstalledAppsManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.DummyAdDataList
import kotlinx.coroutines.launch
import java.io.File

object DummyAdsDataStore : BobbleDataStore(name = "dummy_ads") {

    private val list = DummyAdDataList(listOf())
    val complexData by lazy {
        ComplexData(
            getDataStore(context),
            "dummy_ad_data",
            { list },
            DummyAdDataList::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    // Dummy ads whose app is already installed are left out
    suspend fun getDummyAds(): List<DummyAdData> {
        // If nothing is stored, or the stored value has no list, the result is an empty list
        // rather than null.
        return complexData.getOnce()?.dataList?.filter {
            !InstalledAppsManager.containsPackage(it.appId)
        } ?: listOf()
    }

    suspend fun downloadAndUpdateDummyAdData(dataUrl: String) =
        BobbleCoreSDK.applicationScope.launch {
            try {
                val filePath = FileUtil.createDirAndGetPath(
                    "${DirectAdsSDK.rootDir}${File.separator}dummy_data${File.separator}ad_list.json"
                )
                val (file, resourceModified) = ResourceDownloader.downloadResourcesSuspend(
                    dataUrl, filePath, checkCache = true
                )
                if (resourceModified) {
                    val json = file?.let { FileUtil.readFile(it) }
                    // The file's content becomes the value of dataList, so the stored JSON matches
                    // DummyAdDataList's shape.
                    val dataListJson = "{\n    \"dataList\": $json }"
                    complexData.put(dataListJson)
                }
            } catch (e: Exception) {
                // Download and storage errors are only printed and go no further.
                e.printStackTrace()
            }
        }

}
