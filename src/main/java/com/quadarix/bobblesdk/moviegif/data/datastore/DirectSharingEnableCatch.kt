/*
 * Replaces any failure with one emitted true value, whatever the throwable passed in.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import kotlinx.coroutines.flow.FlowCollector

class DirectSharingEnableCatch() {
    suspend operator fun invoke(collector: FlowCollector<Boolean>,e: Throwable) {
        collector.emit(true)
    }
}
