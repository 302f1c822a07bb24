/*
 * Emits the stored compression level for each preferences snapshot, or 2 when the key is absent,
 * the same value WebpCompressionLevelCatch emits.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WebpCompressionLevelMapper(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        collector.emit(preferences.get(MovieGifConfig.webpCompressionLevelKey)?:2)
    }
}
