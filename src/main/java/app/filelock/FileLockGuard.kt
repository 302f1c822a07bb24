package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class FileLockGuard(name: String, lockDir: File?, private val processLock: Boolean) {
    private val lockFile: File?
    private val lock: Lock = getLock(name)
    private var channel: FileChannel? = null


    /**
     * Holds the in-process lock, plus the file lock when createFile is true, until release; pair
     * each call with one release.
     */
    fun acquire(createFile: Boolean = processLock) {
            // Threads are serialized first, since one JVM cannot hold two overlapping file locks
            // on the same file.
            lock.lock()
            if (createFile) {
                try {
                    val lockFile = lockFile ?: throw IOException("No lock directory was provided.")
                    lockFile.parentFile?.mkdirs()

                    val channel = FileOutputStream(lockFile).channel

                    try {
                        channel.lock()
                    } catch (e: Throwable) {
                        channel.close()
                        throw e
                    }
                    this.channel = channel
                } catch (ignored: IOException) {
                    // On failure the in-process lock stays held and no file lock is kept.
                    channel = null
                }
            }
    }

    fun release() {
            try {
                channel?.close()
            } catch (ignored: IOException) {
            }

            lock.unlock()
    }

    companion object {
        /**
         * In-process locks shared by all instances, one per lock name.
         */
        private val locks = HashMap<String, Lock>()

        private fun getLock(key: String): Lock {
            // HashMap is not thread-safe, and entries are never removed, so each name keeps one
            // shared lock.
            return synchronized(locks) {
                locks.getOrPut(key) { ReentrantLock() }
            }
        }
    }

    /**
     * @param name      Name of the lock.
     * @param lockDir   Directory where the lockfile will be, can be null if [processLock] is
     * false (no file stored on fs)
     * @param processLock   Whether [acquire] also locks the lock file by default. The lock file
     * is a `.lck` file inside [lockDir], named after the [name] provided.
     */
    init {
        lockFile = if (lockDir != null) File(lockDir, "${name}.lck") else null
    }
}
