/*
 * Broadcasts a Boolean to collectors of events. Each value is emitted from a coroutine launched on
 * the SDK application scope, so callers of onReactedToLogin never suspend.
 */
package com.quadarix.bobblesdk.core.bus

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object LanguageChangeFlow {
    private val _events = MutableSharedFlow<Boolean>()
    val events = _events.asSharedFlow()

    fun onReactedToLogin(languageLocalChanged:Boolean) {

        try {
            BobbleCoreSDK.applicationScope.launch {
                _events.emit(languageLocalChanged)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
