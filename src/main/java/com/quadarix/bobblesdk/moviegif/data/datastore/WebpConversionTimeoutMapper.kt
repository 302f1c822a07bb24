/*
 * Emits the stored conversion timeout for each preferences snapshot, falling back to 3000L when
 * the key is unset.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WebpConversionTimeoutMapper<T>(private val collector: FlowCollector<Long>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        collector.emit(preferences.get(MovieGifConfig.webpConversionTimeoutKey)?:3000L)
    }
}
