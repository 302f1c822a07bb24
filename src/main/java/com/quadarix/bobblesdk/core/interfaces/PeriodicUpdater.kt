package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A job that runs again once [getTimeIntervalInMillis] has passed since its last success. The
 * updater calls [registerSuccess] or [registerFailure] from [onUpdate]; a failure lets the next
 * call retry at once.
 */
abstract class PeriodicUpdater {

    /** Unique name; the time of the last success is stored under it. */
    abstract val id: String

    private val mutex = Mutex()

    private val preferences by lazy {
        BobbleCoreSDK.applicationContext.getSharedPreferences("bobble_periodic_updaters", 0)
    }

    abstract suspend fun getTimeIntervalInMillis(): Long

    abstract suspend fun onUpdate()

    /** Whether the updater may run at all now. */
    open suspend fun canProceed(): Boolean = true

    /** Runs [onUpdate] when [canProceed] and, unless [force], when the interval has passed. */
    suspend fun update(force: Boolean = false) {
        mutex.withLock {
            if (!canProceed()) return
            if (!force) {
                val lastSuccess = preferences.getLong(id, 0L)
                if (System.currentTimeMillis() - lastSuccess < getTimeIntervalInMillis()) return
            }
            onUpdate()
        }
    }

    fun registerSuccess() {
        preferences.edit().putLong(id, System.currentTimeMillis()).apply()
    }

    fun registerFailure() {
        preferences.edit().remove(id).apply()
    }
}
