/*
 * Maps each Preferences snapshot to the owner's string set for its key, or to the owner's default
 * set when the key is missing.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class StringSetDataFlowCollector(
    private val collector: FlowCollector<Set<String>?>,
    private val owner: BobbleDataStore.StringSetData
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        if (owner.enableInMemoryCache) {
            // Set ahead of emitting, so the cached set already matches what collectors receive.
            owner.cachedValue = value[owner.dataKey] ?: owner.defaultValue
        }
        collector.emit(value[owner.dataKey] ?: owner.defaultValue)
    }
}
