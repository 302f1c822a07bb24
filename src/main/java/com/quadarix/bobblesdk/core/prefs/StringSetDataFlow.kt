/*
 * Adapts a Preferences flow into a flow of string sets, and each collect re-collects upstream
 * through a new collector bound to the owning StringSetData.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringSetDataFlow(
    private val upstream: Flow<Preferences>,
    private val owner: BobbleDataStore.StringSetData
) : Flow<Set<String>?> {
    override suspend fun collect(collector: FlowCollector<Set<String>?>) {
        return upstream.collect(StringSetDataFlowCollector(collector, owner))
    }
}
