/*
 * Boolean flow that collects the preferences source again for each collector and passes every
 * snapshot through DirectSharingEnableMapper to that collector.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DirectSharingEnableFlow(
    private val source: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DirectSharingEnableMapper<Boolean>(collector))
    }
}
