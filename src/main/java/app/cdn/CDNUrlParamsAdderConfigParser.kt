/*
 * Reads the optional "cdnRequestTrackingSettings" object from a config response on the application
 * scope and writes its three settings into RegisterCallsDataStore, whose flows the interceptor
 * collects. Each key is parsed in its own try, so a malformed entry is logged and skipped while
 * the others are still stored.
 */
package app.cdn

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.toStringList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The returned Job completes only after the stores are written, so callers that need the new
 * values must wait for it.
 */
fun handleCDNUrlParams(response: JSONObject): Job = BobbleCoreSDK.applicationScope.launch {
    if (response.has("cdnRequestTrackingSettings"))
        try {
            val jsonObject = response.getJSONObject("cdnRequestTrackingSettings")
            if (jsonObject.has("addTrackableQueryParams")) {
                try {
                    val enableCdnQueryParams = jsonObject.getBoolean("addTrackableQueryParams")
                    RegisterCallsDataStore.enableCdnQueryParamsData.put(enableCdnQueryParams)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (jsonObject.has("hostNames"))
                try {
                    val hostNamesJsonArray = jsonObject.getJSONArray("hostNames")
                    // toSet drops duplicate host names, and the whole set replaces any earlier
                    // stored set.
                    val cdnDomains = hostNamesJsonArray.toStringList().toSet()
                    RegisterCallsDataStore.cdnDomainListData.put(cdnDomains)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            if (jsonObject.has("trackableQueryParams"))
                try {
                    val queryParamsJsonArray = jsonObject.getJSONArray("trackableQueryParams")
                    val queryParams = queryParamsJsonArray.toStringList().toSet()
                    RegisterCallsDataStore.cdnQueryParamListData.put(queryParams)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
        } catch (e: Exception) {
            // This outer catch handles the case where the settings key holds something other than
            // a JSON object.
            BLog.printStackTrace(e)
        }
}
