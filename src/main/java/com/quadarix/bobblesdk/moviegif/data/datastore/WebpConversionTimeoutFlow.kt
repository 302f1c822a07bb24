/*
 * Long flow that collects the preferences source again for each collector and forwards every
 * snapshot through WebpConversionTimeoutMapper.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WebpConversionTimeoutFlow(
    private val source: Flow<Preferences>
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        source.collect(WebpConversionTimeoutMapper<Long>(collector))
    }
}
