/*
 * Replaces any failure with one emitted compression level of 2, whatever the throwable passed in.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import kotlinx.coroutines.flow.FlowCollector

class WebpCompressionLevelCatch {
    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        collector.emit(2)
    }
}
