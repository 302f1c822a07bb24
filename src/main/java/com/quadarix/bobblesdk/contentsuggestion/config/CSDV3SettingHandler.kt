/*
 * Holds the current drawer settings in memory, starting from defaults and replaced by each value
 * the data store's settings flow emits, collected on the SDK application scope. saveResponse
 * writes a response string to that store.
 */
package com.quadarix.bobblesdk.contentsuggestion.config

import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.SuggestionDrawerV3Settings
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal object CSDV3SettingHandler {
    var settings: SuggestionDrawerV3Settings = SuggestionDrawerV3Settings()
        private set

    fun reset() {
    }

    // Keeps the in-memory settings in sync with the persisted value
    init {
        BobbleCoreSDK.applicationScope.launch {
            launch {
                DrawerDataStore.settings.getFlow().collect {
                    // Null emissions are skipped, so the previous settings stay in place.
                    if (it != null) {
                        settings = it
                    }
                }
            }
        }
    }

    suspend fun saveResponse(response: String) {
        DrawerDataStore.settings.put(response)
    }
}
