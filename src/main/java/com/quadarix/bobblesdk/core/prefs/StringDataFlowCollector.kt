/*
 * Maps each Preferences snapshot to the owner's string for its key, falling back to the owner's
 * default when the key is absent.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class StringDataFlowCollector(
    private val collector: FlowCollector<String?>,
    private val owner: BobbleDataStore.StringData
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        if (owner.enableInMemoryCache) {
            // Written before the downstream emit, so the cached string is current when collectors
            // get it.
            owner.cachedValue = value[owner.dataKey] ?: owner.defaultValue
        }
        collector.emit(value[owner.dataKey] ?: owner.defaultValue)
    }
}
