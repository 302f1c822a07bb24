/*
 * Copies meme settings and default watermark details from a config JSON object into MemeDataStore.
 * The work runs as a coroutine on the SDK's application scope, so the stores are written after
 * this call returns.
 */
package com.quadarix.bobblesdk.memes.config

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import kotlinx.coroutines.launch
import org.json.JSONObject

object MemeConfigHandler {
    /**
     * Returns the launched Job. Callers that need the stored values must join it before reading
     * them.
     */
    fun handleUserConfig(configResponse: JSONObject) = BobbleCoreSDK.applicationScope.launch {
        val obj = configResponse

        if (obj.has("memesSettings")) {
            // If reading or storing the settings throws, the error is only logged. The settings
            // store is left unchanged, and the watermark step still runs.
            try {
                val memeSettings = obj.getString("memesSettings")
                MemeDataStore.memeSettings.put(memeSettings)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Missing key stores an empty value; otherwise only details that parse are stored
        obj.handleAsStringOrElse("defaultMemeWatermarkDetails", {
            MemeDataStore.watermarkDetails.put("")
        }) { details ->
            val watermarkDetails = try {
                // The details are parsed only to check them. The raw string is what gets stored.
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.CornerAlignedWatermarkDetails::class.java).fromJson(details)
            } catch (e: Exception) {
                null
            }
            // The store is not written when parsing throws or yields null, so it keeps whatever it
            // held before.
            watermarkDetails?.let {
                MemeDataStore.watermarkDetails.put(details)
            }
        }
    }
}
