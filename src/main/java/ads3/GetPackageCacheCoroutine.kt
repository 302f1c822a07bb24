/*
 * Reads a package's cached ad response from a file and parses it as JSON. On success it records
 * the response as the latest sub-realtime one before returning it.
 */
package ads3

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import ads.ResponseSourceAdapters

/**
 * Gets cached ad response from file storage
 */
internal suspend fun AdFetchManager.getPackageCacheCoroutine(cacheFilePath: String, packageName: String, subType: String): AdResponse? {
    val fileContent = FileUtil.readFile(cacheFilePath)
    val response = if (fileContent != null) {
        // Malformed JSON yields null instead of throwing, so callers get the same result as for a
        // missing file.
        try {
            val jsonString = fileContent
            ResponseSourceAdapters.adapter.adapter(AdResponse::class.java).fromJson(jsonString)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    if (response != null) {
        logDebug("***getPackageBasedCache response is from file for $packageName")
        callUpdateLatestSubRealtimeResponse(subType, packageName, response)
    } else {
        logDebug("***getPackageBasedCache response is null while fetching from file for $packageName")
    }
    return response
}
