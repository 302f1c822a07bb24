/*
 * Int flow that collects the preferences source again for each collector and hands every snapshot
 * to a MaxWebpSizeFlowCollector wrapping that collector.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MaxWebpSizeFlow(private val source: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(MaxWebpSizeFlowCollector(collector))
    }
}
