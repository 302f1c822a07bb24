/*
 * Boolean flow that collects the preferences source again for each collector and sends every
 * snapshot through WebpConversionEnableMapper to that collector.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WebpConversionEnableFlow(
    private val source: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(WebpConversionEnableMapper<Boolean>(collector))
    }
}
