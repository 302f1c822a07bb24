/*
 * Connects the bigmoji content module to the core SDK. Config JSON goes to the config parser in
 * the background, cache and rendering requests each get a new provider or renderer object, and an
 * app update starts a repository refresh. initialise must run before anything reads
 * applicationContext; it also sets isInit and signals waiters through a shared flow that replays
 * its last value. It then keeps backgroundExcludedEmojiList in step with the value stored in the
 * data store. All background work runs on the core SDK's application scope.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import android.content.Context

import androidx.annotation.Keep

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.bigmoji.BigmojiConfigParser
import com.quadarix.bobblesdk.bigmoji.BigmojiPeriodicUpdater
import com.quadarix.bobblesdk.bigmoji.BigmojiRendering
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageDummy
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.BaseUpdateData
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.util.BigmojiContentAdapter
import com.quadarix.bobblesdk.bigmoji.util.BigmojiContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiModule
import com.quadarix.bobblesdk.core.utils.FileUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

import org.json.JSONObject

import polymorphicadapter.PolymorphicAdapterFactory

@Keep
object BigmojiSDK : BobbleContentModule(), BigmojiModule {
    val contentName: String
        get() = "bigmoji"

    override fun getCodeName(): String =
            "bigmoji"

    override fun supportsBootAwareMode(): Boolean = false

    override val bobbleContentAdapter: BobbleContentAdapter
        get() = BigmojiContentAdapter()

    /**
     * The replay buffer of one keeps the init signal, so an awaiter that arrives after the emit
     * still resumes at once; the emit runs in a launched coroutine, so isInit can already be true
     * before waiters are released.
     */
    internal val _initListener = MutableSharedFlow<Unit>(1)

    val moshi: Moshi by lazy {
        // Picks the emoji image type by the boolean "updateData" label
        val polyFactory = PolymorphicAdapterFactory.of(
            BaseUpdateData::class.java,
            "updateData",
            Boolean::class.java
        )
            .withSubtype(ApiEmojiImageOriginal::class.java, true)
            .withSubtype(ApiEmojiImageDummy::class.java, false)

        // Extends the core SDK's Moshi so its existing adapters stay in place, adding only the
        // polymorphic factory; being lazy, the core instance is read only on first use.
        BobbleCoreSDK.moshi
            .newBuilder()
            .add(polyFactory)
            .build()
    }

    override fun getContentCacheProvider(metadata: ContentCacheProvider.RequestMetadata): ContentCacheProvider {
        return BigmojiContentCacheProvider(metadata)
    }

    /**
     * Passes the user config to the config parser in the background.
     */
    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            BigmojiConfigParser.handleBigmojiConfig(response)
        }
    }

    /**
     * Initialises the module and starts observing the background excluded emojis.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Keeps the application-level context so this long-lived singleton does not hold on to an
        // activity.
        this.applicationContext = applicationContext.applicationContext

        registerPeriodicUpdater(BigmojiPeriodicUpdater)
        isInit = true

        // The init signal gets its own coroutine because the collector launched below never
        // finishes, so anything placed after it would never run.
        BobbleCoreSDK.applicationScope.launch {
            _initListener.emit(Unit)
        }

        BobbleCoreSDK.applicationScope.launch {
            // collectLatest overwrites the list on each emission; until the first value arrives
            // the field stays null.
            BigmojiDataStore.backgroundExcludedEmojis.getFlow().collectLatest {
                backgroundExcludedEmojiList = it
            }
        }
    }

    var backgroundExcludedEmojiList: List<String>? = null

    override fun getBigmojiCompatibilityManager(): BigmojiCompatibilityManagerImpl {
        return BigmojiCompatibilityManagerImpl()
    }

    /**
     * Suspends until the first init signal; because of the replay, it returns immediately once
     * initialise has emitted.
     */
    suspend fun awaitInit() {
        _initListener.first()
    }

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                FileUtil.delete(FileUtil.join(cacheDir, "sharing")) {
                    // The filter is true only for files last modified at least 600000 ms (1000 *
                    // 60 * 10) ago; a file touched 11 minutes ago passes, one touched 5 minutes
                    // ago does not.
                    System.currentTimeMillis() - it.lastModified() >= 1000 * 60 * 10L
                }
            }
        }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return BigmojiRendering()
    }

    /**
     * Refreshes the emojis when the app version is updated
     */
    override fun onAppUpdate() {
        BobbleCoreSDK.applicationScope.launch {
            BigmojiRepository.fetchAndUpdateBigMoji(true)
        }
    }

    /**
     * Readable anywhere in the module but set only inside this object.
     */
    internal var isInit: Boolean = false
        private set

    lateinit var applicationContext: Context

    /**
     * Builds the authority from the host app's package name, so each embedding app gets its own;
     * throws if called before initialise, since applicationContext is lateinit.
     */
    fun getFileProviderAuthority(): String {
        return "${applicationContext.packageName}.bobble.bigmoji.fileprovider"
    }
}
