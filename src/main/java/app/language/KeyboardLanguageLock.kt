/*
 * Wraps one process-wide ReentrantLock: lock blocks, tryLock returns false at once if it is held
 * elsewhere, and each acquire needs an unlock on the same thread.
 */
package app.language

import java.util.concurrent.locks.ReentrantLock

object KeyboardLanguageLock {
    private val lock = ReentrantLock()

    fun lock(threadName: String) {
        lock.lock()
    }

    fun tryLock(threadName: String): Boolean {
        return lock.tryLock()
    }

    fun unlock() {
        lock.unlock()
    }
}
