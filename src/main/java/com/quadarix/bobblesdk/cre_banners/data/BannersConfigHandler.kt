/*
 * Copies the contentCarouselsSettings section of a config response into BannersDataStore: the
 * request interval, the enable flag and the server rotation count. Each key is read in its own try
 * block, so a bad value for one key is logged and the other keys are still stored.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONObject

suspend fun handleBannersConfig(response: JSONObject) {
    if (!response.has("contentCarouselsSettings")) return
    try {
        val contentCarouselsSettings: JSONObject = response.getJSONObject("contentCarouselsSettings")
        if (contentCarouselsSettings.has("apiRequestInterval")) {
            try {
                BannersDataStore.apiRequestInterval.put(contentCarouselsSettings.getLong("apiRequestInterval"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (contentCarouselsSettings.has("enable")) {
            try {
                val isEnabled = contentCarouselsSettings.getBoolean("enable")
                // The old value is read before the put so the comparison can see a change; for
                // example, stored false and new true calls onUpdate, while true and true does not.
                val wasEnabled = BannersDataStore.enable.getOnce()
                BannersDataStore.enable.put(isEnabled)
                if (wasEnabled != isEnabled) {
                    CarouselBannersPeriodicUpdater.onUpdate()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (contentCarouselsSettings.has("rotationSessionCount")) {
            try {
                BannersDataStore.rotationSessionCountFromServer.put(contentCarouselsSettings.getInt("rotationSessionCount"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
    }
}
