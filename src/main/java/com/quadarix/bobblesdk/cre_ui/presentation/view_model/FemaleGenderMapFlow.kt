/*
 * Wraps a flow of Long values so that each value is emitted again as a pair with Gender.FEMALE, in
 * the same order, with one output for each input.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FemaleGenderMapFlow(val source: Flow<Long>) : Flow<Pair<Gender, Long>> {
    override suspend fun collect(collector: FlowCollector<Pair<Gender, Long>>) {
        source.collect {
            collector.emit(Gender.FEMALE to it)
        }
    }
}
