/*
 * Replaces any failure with one emitted value of 500000, whatever the throwable passed in.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import kotlinx.coroutines.flow.FlowCollector

internal class MaxWebpSizeCatch {
    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        collector.emit(500000)
    }
}
