/*
 * Turns permission-state events into banner refreshes. Only an ACCEPTED state asks the injector's
 * callback to refresh; nothing happens when no callback is set.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import com.quadarix.bobblesdk.core.enums.PermissionName
import com.quadarix.bobblesdk.core.enums.PermissionState
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionStateCollector(private val injector: CreBannersInjector) : FlowCollector<Pair<PermissionName, PermissionState>> {
    override suspend fun emit(value: Pair<PermissionName, PermissionState>) {
        onPermissionStateChanged(value)
    }

    private fun onPermissionStateChanged(value: Pair<PermissionName, PermissionState>) {
        // Other states, such as denial, are ignored, and the permission name plays no part.
        if (value.second == PermissionState.ACCEPTED) {
            injector.callback?.onRefresh()
        }
    }
}
