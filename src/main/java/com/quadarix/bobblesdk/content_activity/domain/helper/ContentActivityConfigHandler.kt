/*
 * Copies the contentActivityLogsSettings block of a config response into ContentActivityDataStore,
 * saving realtimeLoggingDetails, batchLoggingDetails and eventConfig each as a JSON string. Each
 * key is saved only if present, and each save has its own try, so one bad value does not stop the
 * others; keys that are absent leave the stored value as it was.
 */
package com.quadarix.bobblesdk.content_activity.domain.helper

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDataStore
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONObject

/**
 * Handler method to process and save contentActivity configs
 * @param response: config response
 */
internal suspend fun handleContentActivityUserConfig(response: JSONObject) {
    // A response without the block leaves every stored config untouched.
    if (!response.has("contentActivityLogsSettings")) return
    try {
        // The outer catch covers a block that is present but not a JSON object.
        with(response.getJSONObject("contentActivityLogsSettings")) {
            if (has("realtimeLoggingDetails")) {
                try {
                    ContentActivityDataStore.realtimeLoggingDetails.put(
                        getJSONObject("realtimeLoggingDetails").toString()
                    )
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (has("batchLoggingDetails")) {
                try {
                    ContentActivityDataStore.batchLoggingDetails.put(
                        getJSONObject("batchLoggingDetails").toString()
                    )
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (has("eventConfig")) {
                try {
                    ContentActivityDataStore.eventConfig.put(
                        getJSONObject("eventConfig").toString()
                    )
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
    }
}
