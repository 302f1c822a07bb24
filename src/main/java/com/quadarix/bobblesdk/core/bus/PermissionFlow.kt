/*
 * Publishes permission name and state pairs to collectors of events from coroutines on the
 * application scope. After setIsFromSettingsTrue, the next resetAndEmmitMock call emits one
 * SETTINGS_PAGE ACCEPTED pair.
 */
package com.quadarix.bobblesdk.core.bus

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PermissionName
import com.quadarix.bobblesdk.core.enums.PermissionState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object PermissionFlow {
    private val _events = MutableSharedFlow<Pair<PermissionName,PermissionState>>()
    private var isFromSettings = false
    val events = _events.asSharedFlow()

    fun onReactedToPermission(permissionName: PermissionName,permissionState: PermissionState) {

        try {
            BobbleCoreSDK.applicationScope.launch {
                _events.emit(permissionName to permissionState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun resetAndEmmitMock() {
        // The flag is cleared before emitting, so repeated calls after a single
        // setIsFromSettingsTrue produce only one event.
        if (isFromSettings){
            isFromSettings = false
            onReactedToPermission(PermissionName.SETTINGS_PAGE, PermissionState.ACCEPTED)
        }
    }

    fun setIsFromSettingsTrue(){
        isFromSettings = true
    }
}
