/*
 * Emits the stored conversion flag for each preferences snapshot. An absent key yields false,
 * whereas the direct sharing flag falls back to true.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class WebpConversionEnableMapper<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        collector.emit(preferences.get(MovieGifConfig.webpConversionKey)?:false)
    }
}
