/*
 * Emits permission-granted strings into a shared flow from the application scope, so callers do
 * not suspend. The flow has no replay, so a value sent while nothing is collecting is not kept.
 */
package ads3

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object ContactsAdSourcePermissionFetch {

    private val permissionFlow = MutableSharedFlow<Any>()
    private val permissionStateFlow = permissionFlow.asSharedFlow()
    fun emitOnPermissionGranted(permissionGrantedString: String) =
        BobbleCoreSDK.applicationScope.launch {
            permissionFlow.emit(permissionGrantedString)
        }
}
