/*
 * Replaces any failure with one emitted 3000L, the same value the mapper emits when the key is
 * missing.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import kotlinx.coroutines.flow.FlowCollector

class WebpConversionTimeoutCatch {
    suspend operator fun invoke(collector: FlowCollector<Long>, e: Throwable) {
        collector.emit(3000L)
    }
}
