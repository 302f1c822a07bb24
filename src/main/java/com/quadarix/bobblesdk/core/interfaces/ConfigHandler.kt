package com.quadarix.bobblesdk.core.interfaces

import org.json.JSONObject

/**
 * Receives the user config (registered with BobbleCoreSDK.registerConfigHandler).
 */
interface ConfigHandler {
    suspend fun handleConfig(response: JSONObject)
}
