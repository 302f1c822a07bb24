package com.quadarix.bobblesdk.core.interfaces

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * One SDK module: BobbleCoreSDK sets its directories, initialises it, hands it the user config and
 * runs its periodic updaters.
 */
abstract class BobbleModule {

    /** Directory of the module's files, set by BobbleCoreSDK before [initialise]. */
    lateinit var rootDir: String

    /** Directory of the module's cache, set by BobbleCoreSDK before [initialise]. */
    lateinit var cacheDir: String

    private val periodicUpdaters = mutableListOf<PeriodicUpdater>()

    abstract fun getCodeName(): String

    abstract fun initialise(applicationContext: Context, config: BobbleCoreConfig)

    /** Modules that may start before the user unlocks the device return true. */
    open fun supportsBootAwareMode(): Boolean = false

    open fun handleUserConfig(response: JSONObject) {}

    open fun seedDefaultValues() {}

    open fun onAppUpdate() {}

    open fun resetLoginCredentials() {}

    fun registerPeriodicUpdater(updater: PeriodicUpdater) {
        synchronized(periodicUpdaters) {
            if (updater !in periodicUpdaters) periodicUpdaters.add(updater)
        }
    }

    /** Runs each registered updater whose interval has passed (all of them on a first session). */
    open fun runPeriodicUpdaters(isFirstSession: Boolean) {
        val updaters = synchronized(periodicUpdaters) { periodicUpdaters.toList() }
        updaters.forEach { updater ->
            BobbleCoreSDK.applicationScope.launch {
                runCatching { updater.update(isFirstSession) }
            }
        }
    }
}
