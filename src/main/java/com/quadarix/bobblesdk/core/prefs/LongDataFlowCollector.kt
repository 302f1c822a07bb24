/*
 * Maps each Preferences snapshot to the owner's long for its key, or to the owner's default when
 * that key holds nothing.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LongDataFlowCollector(
    private val collector: FlowCollector<Long?>,
    private val owner: BobbleDataStore.LongData
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        if (owner.enableInMemoryCache) {
            // Assigned before emitting, so the cache never lags behind the value collectors see.
            owner.cachedValue = value[owner.dataKey] ?: owner.defaultValue
        }
        collector.emit(value[owner.dataKey] ?: owner.defaultValue)
    }
}
