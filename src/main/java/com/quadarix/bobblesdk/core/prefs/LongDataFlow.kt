/*
 * Adapts a Preferences flow into a Long flow, and every collect re-collects upstream through a new
 * collector bound to the owning LongData.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LongDataFlow(
    private val upstream: Flow<Preferences>,
    private val owner: BobbleDataStore.LongData
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        return upstream.collect(LongDataFlowCollector(collector, owner))
    }
}
