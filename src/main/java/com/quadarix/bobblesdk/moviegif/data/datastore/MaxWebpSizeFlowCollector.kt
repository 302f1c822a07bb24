package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class MaxWebpSizeFlowCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        // The key MovieGifConfig stores the size under; an absent key yields 500000, matching
        // MaxWebpSizeCatch and getMaxWebpSizeFlow.
        collector.emit(preferences[intPreferencesKey("max_webp_size")] ?: 500_000)
    }
}
