/*
 * Replaces any failure with one emitted quality of 5f, whatever the throwable passed in.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import kotlinx.coroutines.flow.FlowCollector

internal class WebpQualityCatch {
    suspend operator fun invoke(collector: FlowCollector<Float>, e: Throwable) {
        collector.emit(5f)
    }
}
