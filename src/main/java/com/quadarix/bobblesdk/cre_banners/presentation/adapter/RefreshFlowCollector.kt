/*
 * Turns refresh-flow values into banner refreshes. A true value asks the injector's callback to
 * refresh, while false or a missing callback does nothing.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshFlowCollector(private val injector: CreBannersInjector) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onRefreshEvent(value)
    }

    private fun onRefreshEvent(value: Boolean) {
        if (value) {
            injector.callback?.onRefresh()
        }
    }
}
