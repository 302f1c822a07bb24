/*
 * Plugs the head-creation module into the core SDK. initialise copies the app context, the URLs,
 * the HTTP client, the JSON parser and a new worker scheduler out of the core config, then
 * registers the periodic updater. The other members hand out the head singletons and pass reset,
 * seeding and user-config calls on to the database, the preferences and the handlers. Every
 * lateinit field has to be set by initialise before anything reads it, or Kotlin throws an
 * uninitialized-property error.
 */
package com.quadarix.bobblesdk.headcreation.sdk

import android.annotation.SuppressLint
import android.content.Context
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.headcreation.api.HeadPeriodicUpdater
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.singletons.BobbleHeadManagerImpl
import com.quadarix.bobblesdk.headcreation.singletons.CompatibilityManagerImpl
import com.quadarix.bobblesdk.headcreation.singletons.HeadCreatorImpl
import com.quadarix.bobblesdk.headcreation.singletons.HeadSyncManagerImpl
import com.quadarix.bobblesdk.headcreation.singletons.HeadUserConfigHandler
import com.quadarix.bobblesdk.headcreation.utils.MascotHeadSeeder
import okhttp3.OkHttpClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler
import java.util.concurrent.Executors
import kotlinx.coroutines.launch
import org.json.JSONObject

internal object BobbleHeadSDK: BobbleModule(), HeadModule {

    lateinit var applicationContext: Context
    lateinit var baseUrl: String
    lateinit var bobblificationUrl: String
    lateinit var premiumContentUrl: String
    lateinit var okHttpClient: OkHttpClient
    lateinit var moshi: Moshi
    /**
     * This is a plain flag with no synchronisation, and isHeadCreated reads and then resets it in
     * two separate steps.
     */
    var isHeadFlowOpened = false

    @SuppressLint("ObsoleteSdkInt")
    override fun isEnabled(): Boolean {
        return HeadCreationPreferences.isKillSwitch
    }

    @JvmStatic
    lateinit var scheduler: Scheduler

    /**
     * This must run before anything reads context, baseUrl, okHttpClient, moshi or scheduler.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        baseUrl = config.crossAppInterface.baseUrl()
        bobblificationUrl = config.crossAppInterface.bobblificationUrl()
        premiumContentUrl = config.crossAppInterface.baseUrlWithoutVersion()
        // Each call builds a new fixed pool of 8 threads, and the scheduler runs its work on those
        // threads.
        scheduler = Schedulers.from(Executors.newFixedThreadPool(8))
        okHttpClient = config.crossAppInterface.getOkHttpClient()
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(HeadPeriodicUpdater)
    }

    override fun isAnyHeadCreated(): Boolean {
        return HeadCreationPreferences.isAnyHeadCreated
    }

    /**
     * Java callers get a static getter here; reading it before initialise throws because
     * applicationContext is lateinit.
     */
    val context: Context
        @JvmStatic get() = applicationContext

    // Reports whether the head flow was opened and clears the flag
    override fun isHeadCreated(): Boolean {
        val result = isHeadFlowOpened
        isHeadFlowOpened = false
        return result
    }

    override fun getCodeName(): String = "bobble-head"

    override fun resetLoginCredentials() {
        // The head table is cleared asynchronously on the io scheduler, so the sync reset and the
        // preference write below run without waiting for the clear to finish.
        HeadDB.getInstance().headDao().clearAllHeads().subscribeOn(BobbleSchedulers.io()).subscribe()
        headSyncManager.resetSync()
        HeadCreationPreferences.setLastSyncedFromServer(false)
    }

    override fun seedDefaultValues() {
        // The seeding runs on the io scheduler without being waited on, and its result and errors
        // are not observed here.
        MascotHeadSeeder.seedMascotHeads().subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Each of these getters returns the same singleton object, so every caller shares that
     * object's state.
     */
    override val headManager: BobbleHeadManager
        get() = BobbleHeadManagerImpl
    override val headCreator: BobbleHeadCreator
        get() = HeadCreatorImpl
    override val headSyncManager: BobbleHeadSyncManager
        get() = HeadSyncManagerImpl
    override val compatibilityManager: BobbleHeadCompatibilityManager
        get() = CompatibilityManagerImpl

    override fun handleUserConfig(response: JSONObject) {
        // Launched in the application scope, so this returns before the config has been handled.
        BobbleCoreSDK.applicationScope.launch {
            HeadUserConfigHandler.handleUserConfig(response)
        }
    }
}
