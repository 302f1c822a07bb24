/*
 * Keeps an in-memory list of the latest 1000 log entries and a persisted on/off flag. Adds and
 * clears run as coroutines on the SDK application scope under one lock, then emit a bare signal on
 * logListener so observers re-read getAllLogs.
 */
package com.quadarix.bobblesdk.core.utils

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleCoreDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.LinkedList

object LogKeeper {

    @JvmField
    var enabled = false

    init {
        // enabled stays false until this stored flag loads; a missing stored value also counts as
        // false.
        BobbleCoreSDK.applicationScope.launch {
            enabled = BobbleCoreDataStore.enableLogging.getOnce() ?: false
        }
    }

    private const val MAX_LOGS = 1000
    private val logs = LinkedList<Log>()
    private val lock = Any()
    val logListener: MutableSharedFlow<Any> = MutableSharedFlow()

    fun addLog(log: Log) {
        BobbleCoreSDK.applicationScope.launch {
            synchronized(lock) {
                logs.add(log)
                // Adding the 1001st entry drops the oldest one, so the list never exceeds 1000.
                if (logs.size > MAX_LOGS) {
                    logs.removeFirst()
                }
            }
            // Emitted after the lock is released, since emit may suspend until collectors receive
            // it; the payload carries no data.
            logListener.emit(Any())
        }
    }

    fun getAllLogs(): List<Log> {
        val result = mutableListOf<Log>()
        synchronized(lock) {
            result.addAll(logs)
        }
        return result
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
        BobbleCoreSDK.applicationScope.launch {
            BobbleCoreDataStore.enableLogging.put(enable)
        }
    }

    fun clearLogs() {
        BobbleCoreSDK.applicationScope.launch {
            synchronized(lock) {
                logs.clear()
            }
            logListener.emit(Any())
        }
    }

    fun getEnabled(): Boolean = enabled

    @JsonClass(generateAdapter = true)
    data class Log(
        val tag: String,
        val message: String,
        @Transient val throwable: Throwable? = null,
        val timestamp: Long = System.currentTimeMillis(),
    )
}
