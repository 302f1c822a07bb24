/*
 * Float flow that collects the preferences source again for each collector and passes every
 * snapshot through WebpQualityMapper to that collector.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WebpQualityFlow(
    private val source: Flow<Preferences>
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        source.collect(WebpQualityMapper<Float>(collector))
    }
}
