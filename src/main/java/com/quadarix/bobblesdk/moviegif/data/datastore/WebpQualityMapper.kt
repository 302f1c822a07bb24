/*
 * Emits the stored quality for each preferences snapshot, or 5f when the key is absent, the same
 * value WebpQualityCatch emits.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class WebpQualityMapper<T>(private val collector: FlowCollector<Float>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        collector.emit(preferences.get(MovieGifConfig.webpQualityKey)?:5f)
    }
}
