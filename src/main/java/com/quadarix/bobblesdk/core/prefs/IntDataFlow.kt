/*
 * Adapts a Preferences flow into an Int flow, and each collect starts a fresh upstream collection
 * through a new collector tied to the owning IntData.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntDataFlow(
    private val upstream: Flow<Preferences>,
    private val owner: BobbleDataStore.IntData
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        return upstream.collect(IntDataFlowCollector(collector, owner))
    }
}
