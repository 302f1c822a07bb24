/*
 * Turns each Preferences snapshot into the owner's float for its key, falling back to the owner's
 * default when the key is absent.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FloatDataFlowCollector(
    private val collector: FlowCollector<Float?>,
    private val owner: BobbleDataStore.FloatData
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        if (owner.enableInMemoryCache) {
            // Set before emitting, so the cache is current when collectors get the value.
            owner.cachedValue = value[owner.dataKey] ?: owner.defaultValue
        }
        collector.emit(value[owner.dataKey] ?: owner.defaultValue)
    }
}
