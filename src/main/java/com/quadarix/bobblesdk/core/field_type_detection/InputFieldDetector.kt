/*
 * Finds the case-insensitive regex for an input field type in a package, falling back to the
 * "default" entry. The map is compiled from the data store's package -> field type -> pattern map.
 * A flow collector, started when the object is first used, keeps it current. If it is still empty,
 * the suspending lookup loads it.
 */
package com.quadarix.bobblesdk.core.field_type_detection

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InputFieldDetector {

    /**
     * The map is swapped whole and never changed in place, so a reader sees either the old map or
     * the new one.
     */
    @Volatile
    private var packageMap = mapOf<String, Map<String, Regex>>()

    init {
        // Keep the package -> field type -> regex map in sync with the data store
        BobbleCoreSDK.applicationScope.launch {
            InputFieldDetectionDataStore.MIMEOptionsData.getFlow().collect { packageMapData ->
                if (packageMapData != null) {
                    val parsed = packageMapData.mapValues { (key, value) ->
                        value.mapValues { (key, value) ->
                            value.toRegex(RegexOption.IGNORE_CASE)
                        }
                    }
                    synchronized(this@InputFieldDetector) { packageMap = parsed }
                }
            }
        }
    }

    /**
     * This lookup does not suspend, and it returns null until a map has been loaded.
     */
    fun getFieldTypeRegex(packageName: String, fieldType: String): Regex? {
        return packageMap[packageName]?.get(fieldType) ?: packageMap["default"]?.get(fieldType)
    }

    suspend fun getFieldTypeSynchronous(packageName: String, fieldType: String): Regex? =
        withContext(Dispatchers.IO) {
            if (packageMap.isEmpty()) {
                val packageMapData =
                    InputFieldDetectionDataStore.MIMEOptionsData.getOnce() ?: return@withContext null
                val parsed = packageMapData.mapValues { (key, value) ->
                    value.mapValues { (key, value) ->
                        value.toRegex(RegexOption.IGNORE_CASE)
                    }
                }
                synchronized(this@InputFieldDetector) {
                    // The check is repeated under the lock, so a map the collector set in the
                    // meantime is kept.
                    if (packageMap.isEmpty()) packageMap = parsed
                }
            }
            return@withContext packageMap[packageName]?.get(fieldType) ?: packageMap["default"]
                ?.get(fieldType)
        }

    /**
     * Calling this does nothing except run the object's initializer, which starts the collector.
     */
    fun init() { }

}
