/*
 * Turns each preferences snapshot into the stored direct sharing flag and emits it. When the key
 * is absent, the elvis fallback emits true.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class DirectSharingEnableMapper<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        collector.emit(preferences.get(MovieGifConfig.directSharingKey)?:true)
    }
}
