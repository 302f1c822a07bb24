package ads3

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import ads.ResponseSourceAdapters

/**
 * Writes the given ad response to the cache file of the package.
 */
internal suspend fun AdFetchManager.putPackageCacheCoroutine(packageName: String, response: AdResponse) {
    // Ensure cache directory exists
    FileUtil.createDirAndGetPath(getCacheDirectory())

    // Create cache file path with .json extension
    val cacheFilePath = FileUtil.join(getCacheDirectory(), "$packageName.json")

    // Serialize response to JSON string using Moshi
    val json = ResponseSourceAdapters.adapter.adapter(AdResponse::class.java).toJson(response)

    // Write JSON to file
    FileUtil.write(cacheFilePath, json)
}
