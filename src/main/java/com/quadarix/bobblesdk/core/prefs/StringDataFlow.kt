/*
 * Adapts a Preferences flow into a String flow, and each collect subscribes upstream again through
 * a new collector tied to the owning StringData.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringDataFlow(
    private val upstream: Flow<Preferences>,
    private val owner: BobbleDataStore.StringData
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        return upstream.collect(StringDataFlowCollector(collector, owner))
    }
}
