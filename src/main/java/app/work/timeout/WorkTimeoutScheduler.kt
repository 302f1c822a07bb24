package app.work.timeout

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken as a0_2
import androidx.work.impl.WorkManagerImpl as o0_2
import java.util.concurrent.TimeUnit

class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: o0_2,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90),
) {

    private val lock = Any()
    private val runnables = mutableMapOf<a0_2, Runnable>()

    private fun stopWork(token: a0_2) {
        launcher.stopWork(token)
    }

    fun cancelTimeout(token: a0_2) {
        // The entry is removed under the lock and cancelled outside it. An unknown or
        // already-cancelled token does nothing.
        val runnable = synchronized(lock) { runnables.remove(token) }
        runnable?.let(runnableScheduler::cancel)
    }

    fun startTimeout(token: a0_2) {
        val runnable = Runnable { stopWork(token) }
        synchronized(lock) { runnables[token] = runnable }
        runnableScheduler.scheduleWithDelay(timeoutMs, runnable)
    }
}
