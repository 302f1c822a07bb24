/*
 * Central singleton that starts the SDK. initialise stores the context and config, picks the HTTP
 * clients and storage directories, chains an RxJava error handler, then loads a fixed list of
 * module objects by class name (initialiseV2 also takes a caller-supplied map) and initialises
 * each one. Modules that support boot-aware mode start at once, and the others are handed to
 * crossAppInterface.runInBootAwareMode. Every initialised module goes into the shared modules
 * list, and the lifecycle calls later loop over that list. Most other helpers forward to the
 * CrossAppInterface taken from the config, so initialise must run first, because reading an unset
 * lateinit property throws.
 */
package com.quadarix.bobblesdk.core

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import androidx.core.os.UserManagerCompat
import androidx.work.WorkManager

import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetectionDataStore
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.ConfigHandler
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.moshi.ColorAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeNullableAdapter
import com.quadarix.bobblesdk.core.moshi.DeeplinkLocalAdapter
import com.quadarix.bobblesdk.core.moshi.DeeplinkPreDownloadAdapter
import com.quadarix.bobblesdk.core.moshi.EncryptionAdapterFactory
import com.quadarix.bobblesdk.core.moshi.KotlinRegexAdapter
import com.quadarix.bobblesdk.core.moshi.MoshiDateAdapter
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter
import com.quadarix.bobblesdk.core.moshi.TimeAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.plugins.RxJavaPlugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Central SDK class responsible for calling initialise method of all the modules
 */
object BobbleCoreSDK : BobbleModule() {

    /**
     * Set in initialise to the application context of the context passed in, so a caller passing
     * an Activity does not keep it alive here.
     */
    @JvmStatic
    lateinit var applicationContext: Context
    /**
     * These two paths always sit under the credential-protected filesDir and cacheDir, while
     * rootDir and cacheDir point to device-protected storage on API 24 and above.
     */
    lateinit var rootDirNonBootAware: String
    lateinit var cacheDirNonBootAware: String
    lateinit var crossAppInterface: CrossAppInterface
    lateinit var config: BobbleCoreConfig
    /**
     * If the config has no client, a new default OkHttpClient is created. okHttpClientForTrackers
     * falls back to this same instance, so unless the config sets both, the two share one client.
     */
    lateinit var okHttpClient: OkHttpClient
    lateinit var okHttpClientForTrackers: OkHttpClient

    /**
     * Level NONE means this interceptor logs nothing wherever it is attached.
     */
    val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }

    //Lazily initialising moshi instance
    val moshi by lazy {
        // The custom adapters are added with add, and KotlinJsonAdapterFactory is placed last with
        // addLast, so reflection only handles types that none of the custom adapters claim.
        Moshi.Builder()
            .add(DeeplinkLocalAdapter())
            .add(ColorAdapter())
            .add(DateTimeAdapter())
            .add(DateTimeNullableAdapter())
            .add(KotlinRegexAdapter())
            .add(StringWrapperAdapter())
            .add(TimeAdapter())
            .add(MoshiDateAdapter())
            .add(EncryptionAdapterFactory())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
    /**
     * Each read builds a new MoshiConverterFactory around the receiver Moshi instance.
     */
    val Moshi.converterFactory: MoshiConverterFactory
        get() = MoshiConverterFactory.create(this)

    /**
     * This is a separate Moshi derived from moshi with DeeplinkPreDownloadAdapter added on top, so
     * the shared moshi instance does not get that adapter.
     */
    val moshiForApi by lazy {
        moshi.newBuilder()
            .add(DeeplinkPreDownloadAdapter())
            .build()
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others or the scope
     * itself.
     */
    val applicationScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Each name is resolved through DependencyResolver. Any name that yields null is skipped
     * without error, so modules missing from the build are left out.
     */
    private val listOfBobbleModule = listOf(
        "com.quadarix.bobblesdk.bobble_transliteration.sdk.TransliterationSDK",
        "com.quadarix.bobblesdk.ai_predictions.sdk.BobbleAIPredictionSDK",
        "com.quadarix.bobblesdk.promotional_offers.PromotionalOffersSDK",
        "com.quadarix.bobblesdk.bobble_native_ads.sdk.BobbleNativeAdsSDK",
        "com.quadarix.bobblesdk.default_prompts.sdk.DefaultPromptSDK",
        "com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK",
        "com.quadarix.bobblesdk.generic_content_card.GenericCardContentSDK",
        "com.quadarix.bobblesdk.content_suggestions.redirectioncontent.RedirectionDetailsModule",
        "com.quadarix.bobblesdk.youmoji.sdk.YoumojiSDK",
        "com.lorlemex.watermark_injection.WatermarkInjectorSDK",
        "com.quadarix.smart_suggestions.DirectAdsSDK",
        "com.quadarix.bobblesdk.lang_sync_service.sdk.LanguageSyncService"
    )
    /**
     * Filled by registerConfigHandler and run on applicationScope by handleUserConfig.
     */
    private val configHandlers = mutableListOf<ConfigHandler>()
    /**
     * Modules are appended by initModule in the order they are initialised. getModule returns the
     * first match in this order.
     */
    @JvmStatic
    val modules = mutableListOf<BobbleModule>()


    override fun supportsBootAwareMode(): Boolean = true

    override fun getCodeName() = "bobble-core"

    @JvmStatic
    fun getBasicFont(otfText: String): String = crossAppInterface.getBasicFont(otfText)

    /**
     * On API 24 and above, the named preferences file is moved from credential storage into
     * device-protected storage and then opened there. A failed move is only logged, and the
     * device-protected file is still returned. Any exception falls back to the
     * credential-protected file.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.N)
    fun getDefaultSharedPreferences(prefName: String, mode: Int): SharedPreferences {
        try {
            var baseContext: Context = applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                baseContext = baseContext.createDeviceProtectedStorageContext()
                if (!baseContext.moveSharedPreferencesFrom(applicationContext, prefName)) {
                    BLog.d("BobbleCore", "Failed to migrate shared preferences")
                }
            }
            return baseContext.getSharedPreferences(prefName, mode)
        } catch (e: Exception) {
            e.printStackTrace()
            return applicationContext.getSharedPreferences(prefName, mode)
        }

    }

    fun getGson(): Gson =  crossAppInterface.getGson()

    @JvmStatic
    fun <T> getModule(className: Class<T>): T? {
        modules.forEach {
            // isAssignableFrom also matches subclasses, so passing an interface or base class
            // returns the first module that implements it. The cast is unchecked.
            if (className.isAssignableFrom(it::class.java)) {
                return it as T
            }
        }
        return null
    }

    private fun initBobbleModules() {
        listOfBobbleModule.forEach {
            val objectInstance = DependencyResolver.getObjectInstance<BobbleModule>(it)
            objectInstance?.also {
                if (it.supportsBootAwareMode()) initModule(it)
                else crossAppInterface.runInBootAwareMode { initModule(it) }
            }
        }
    }

    /**
     * Only the map values are used; the feature keys are ignored. A null map initialises nothing.
     */
    private fun initBobbleModulesV2(
        featureToBobbleModule: Map<String, @JvmSuppressWildcards BobbleModule>?
    ) {
        featureToBobbleModule?.forEach {
            val sdk = it.value
            if (sdk.supportsBootAwareMode()) initModule(sdk)
            else crossAppInterface.runInBootAwareMode { initModule(sdk) }
        }
    }

    /**
     * rootDir and cacheDir are set before initialise so the module can use them during setup, and
     * seedDefaultValues runs last. For example, a code name of "yx" on API 24+ with boot-aware
     * support gives deviceProtectedFilesDir/yx.
     */
    private fun initModule(module: BobbleModule) {
        modules.add(module)
        val contextForDir =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && module.supportsBootAwareMode()) {
                    applicationContext.createDeviceProtectedStorageContext()
                } else {
                    applicationContext
                }
        module.rootDir = (FileUtil.join(contextForDir.filesDir, module.getCodeName()))
        module.cacheDir = (FileUtil.join(contextForDir.cacheDir, module.getCodeName()))
        module.initialise(applicationContext, config)
        module.seedDefaultValues()
    }

    private fun initRxJava() {
        // The previous handler is kept and called after logging, so a handler installed earlier
        // still receives every error.
        val currentErrorHandler = RxJavaPlugins.getErrorHandler()
        RxJavaPlugins.setErrorHandler { throwable: Throwable ->
            BLog.e("BobbleCoreSDK", "RxCrash", throwable)
            currentErrorHandler?.accept(throwable)
        }
    }


    @JvmStatic
    fun logException(tag: String, exception: Throwable) =
        crossAppInterface.logException(tag, exception)

    @JvmStatic
    @JvmOverloads
    fun modifyActivityIntentForKeyboard(intent: Intent, @KeyboardDeepLink keyboardDeepLink: Int? = null) =
        crossAppInterface.modifyActivityIntentForKeyboard(intent, keyboardDeepLink)

    /**
     * Returns null while the user is still locked (direct boot), so callers must handle a missing
     * WorkManager.
     */
    fun getWorkManager(): WorkManager? {
        return if(UserManagerCompat.isUserUnlocked(applicationContext)){
            WorkManager.getInstance(applicationContext)
        } else{
            null
        }
    }

    /**
     * Module handlers run in order on the calling thread, and a failure in one is logged without
     * stopping the rest. The registered config handlers and handleCoreConfig run later on
     * applicationScope, so they may finish after this method returns. The input-field detection
     * config is applied on the calling thread.
     */
    override fun handleUserConfig(response: JSONObject) {
        modules.forEach {
            try {
                it.handleUserConfig(response)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        applicationScope.launch {
            configHandlers.forEach {
                try {
                    it.handleConfig(response)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            handleCoreConfig(response)
        }
        InputFieldDetectionDataStore.handleInputFieldDetectionConfig(response)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        BobbleCoreSDK.applicationContext = applicationContext.applicationContext
        this.config = config
        crossAppInterface = config.crossAppInterface
        okHttpClient = config.okHttpClient ?: OkHttpClient()
        okHttpClientForTrackers = config.okHttpClientForTrackers ?: okHttpClient

        //Initializing Bobble Core SDK
        val baseContext =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && supportsBootAwareMode()) {
                    applicationContext.createDeviceProtectedStorageContext()
                } else {
                    applicationContext
                }
        rootDir = FileUtil.join(baseContext.filesDir, getCodeName())
        cacheDir = FileUtil.join(baseContext.cacheDir, getCodeName())
        rootDirNonBootAware = FileUtil.join(applicationContext.filesDir, getCodeName())
        cacheDirNonBootAware = FileUtil.join(applicationContext.cacheDir, getCodeName())

        // The error handler is installed before any module is initialised, so Rx errors raised
        // during module setup already pass through it.
        initRxJava()
        initBobbleModules()
    }

    /**
     * Runs the full initialise first, including the fixed module list, and only then initialises
     * the modules from the map.
     */
    fun initialiseV2(
        applicationContext: Context,
        config: BobbleCoreConfig,
        featureToBobbleModule: MutableMap<String, @JvmSuppressWildcards BobbleModule>?
    ) {
        initialise(applicationContext, config)
        initBobbleModulesV2(featureToBobbleModule)
    }

    /**
     * Each module's failure is caught and logged, so one bad module does not block the others.
     */
    override fun onAppUpdate() {
        modules.forEach {
            try {
                if (it !is BobbleCoreSDK) {
                    it.onAppUpdate()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    fun registerConfigHandler(configHandler: ConfigHandler) {
        configHandlers.add(configHandler)
    }

    /**
     * Unlike the other fan-out methods, this has no try/catch. An exception in one module stops
     * the remaining modules and propagates to the caller.
     */
    override fun resetLoginCredentials() {
        modules.forEach {
            it.resetLoginCredentials()
        }
    }

    override fun runPeriodicUpdaters(isFirstSession: Boolean) {
        // The core's own updater runs before any module's updater.
        super.runPeriodicUpdaters(isFirstSession)
        modules.forEach {
            it.runPeriodicUpdaters(isFirstSession)
        }
    }

    @JvmStatic
    fun canLogEvents(): Boolean = crossAppInterface.canLogEvents()

    fun getAdvertisingId(): String? = crossAppInterface.getAdvertisingId()

    internal fun handleCoreConfig(response: JSONObject) {

    }

    @JvmStatic
    fun getApiParamsBuilder(): ApiParamsBuilder = crossAppInterface.getApiParamsBuilder()

    fun isLimitAdTrackingEnabled(): Boolean = crossAppInterface.isLimitAdTrackingEnabled()

    @JvmStatic
    fun getAppName(): String = crossAppInterface.getAppName()

    fun appVersion(): Int = crossAppInterface.getVersion()

    @JvmStatic
    fun getCurrentPackageName(isKeyboardView: Boolean): String =
        crossAppInterface.getCurrentPackageName(isKeyboardView)


    @JvmStatic
    fun getSessionId(isKeyboardView: Boolean): String = crossAppInterface.getSessionId(isKeyboardView)

    @JvmStatic
    fun getVersion(): Int = crossAppInterface.getVersion()

    /**
     * There is no JvmOverloads here, so Java callers must pass isKeyboardView explicitly.
     */
    fun logEvent(
        eventName: String,
        category: String?,
        label: String?,
        value: String?,
        isKeyboardView: Boolean = false
    ) = crossAppInterface.logEvents(eventName, category, label, value, isKeyboardView)

    /**
     * Reads config on every access, and is null when the config has no font manager.
     */
    val fontDownloader: FontManager? get() = config.fontManager

    val appController: CrossAppInterface get() = crossAppInterface

    @JvmStatic
    fun sendOpenKeyboardIntent(intent: Intent) = crossAppInterface.sendOpenKeyboardIntent(intent)

    /**
     * Returns the live mutable list typed as List, so modules initialised later become visible
     * through a reference taken earlier.
     */
    fun getAllModules(): List<BobbleModule> = modules

}
