/*
 * Adapts a Preferences flow into a Float flow, and each collect subscribes upstream again through
 * a new collector bound to the owning FloatData.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FloatDataFlow(
    private val upstream: Flow<Preferences>,
    private val owner: BobbleDataStore.FloatData
) : Flow<Float?> {
    override suspend fun collect(collector: FlowCollector<Float?>) {
        return upstream.collect(FloatDataFlowCollector(collector, owner))
    }
}
