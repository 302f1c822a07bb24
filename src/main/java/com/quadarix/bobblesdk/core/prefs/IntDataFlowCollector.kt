/*
 * Maps each Preferences snapshot to the owner's int for its key, using the owner's default when
 * the key is missing.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class IntDataFlowCollector(
    private val collector: FlowCollector<Int?>,
    private val owner: BobbleDataStore.IntData
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        if (owner.enableInMemoryCache) {
            // Updated ahead of the downstream emit, so the cached int already matches what
            // collectors receive.
            owner.cacheValue = value[owner.dataKey] ?: owner.defaultValue
        }
        collector.emit(value[owner.dataKey] ?: owner.defaultValue)
    }
}
