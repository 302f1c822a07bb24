package app.work.timeout

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.TimeUnit

class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkManagerImpl,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90),
) {

    private val lock = Any()
    private val runnables = mutableMapOf<StartStopToken, Runnable>()

    private fun stopWork(token: StartStopToken) {
        launcher.stopWork(token)
    }

    fun cancelTimeout(token: StartStopToken) {
        // The entry is removed under the lock and cancelled outside it. An unknown or
        // already-cancelled token does nothing.
        val runnable = synchronized(lock) { runnables.remove(token) }
        runnable?.let(runnableScheduler::cancel)
    }

    fun startTimeout(token: StartStopToken) {
        val runnable = Runnable { stopWork(token) }
        synchronized(lock) { runnables[token] = runnable }
        runnableScheduler.scheduleWithDelay(timeoutMs, runnable)
    }
}
