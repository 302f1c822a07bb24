package app.util3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes for the keyboard service's work: on the main thread, where one failed child does not
 * cancel the others.
 */
object Coroutines {
    @JvmStatic
    fun createScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
