/*
 * Logs any uncaught coroutine exception under the suggested-apps bucket's tag, if LogKeeper is
 * enabled. It neither rethrows nor recovers, so the failed coroutine simply ends.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SuggestedAppsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "Some error occurred", exception))
        }
    }
}
