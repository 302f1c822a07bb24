/*
 * Logs any uncaught exception from a coroutine it is installed in to LogKeeper under the
 * "upe_engine" tag, and only when LogKeeper is enabled; otherwise the exception is dropped.
 */
package app.clusters

import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@Suppress("EXPERIMENTAL_API_USAGE")
class ClusterExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "something went wrong", exception))
    }
}
