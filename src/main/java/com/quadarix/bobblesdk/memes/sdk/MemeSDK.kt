/*
 * A singleton meme module that the core SDK initialises with a context and configuration, then
 * asks for adapters, rendering contexts and cache cleanup. initialise must run before config,
 * applicationContext or crossAppInterface are read, since they are lateinit. After that, a
 * coroutine on the core application scope keeps bobbleMemeSettings in step with the datastore.
 * Directory paths are resolved lazily, on first access.
 */
package com.quadarix.bobblesdk.memes.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.memes.config.MemeConfigHandler
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import com.quadarix.bobblesdk.memes.module.MemeAdapter
import com.quadarix.bobblesdk.memes.module.MemeRenderingContext
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

@Keep
object MemeSDK: BobbleContentModule(),BobbleMemeModule {
    internal val memeCacheDirectory: String by lazy {
        FileUtil.join(cacheDir, "meme-cache")
    }
    val memeFileDirectory: String by lazy {
        FileUtil.join(rootDir, "bobble-meme")
    }
    val memeShareDirectory: String by lazy {
        FileUtil.join(memeCacheDirectory, "share")
    }
    /**
     * Holds default settings until the datastore emits; null emissions keep the previous value.
     */
    private var bobbleMemeSettings : BobbleMemeModule.BobbleMemeSettings  = BobbleMemeModule.BobbleMemeSettings()
    override fun getBobbleMemeSettings() = bobbleMemeSettings
    // Falls back to a default client when the host app supplies none
    val okHttpClient: OkHttpClient by lazy {
        // Resolved once, on first access, so config must already be set; later changes to config
        // do not replace it.
        config.okHttpClient ?: OkHttpClient.Builder().build()
    }
    override fun getCodeName() = "bobble-meme"
    lateinit var crossAppInterface: CrossAppInterface
    lateinit var applicationContext: Context

    override fun handleUserConfig(response: JSONObject) {
        MemeConfigHandler.handleUserConfig(response)
    }
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        crossAppInterface = config.crossAppInterface
        this.config = config
        // The collector lives as long as the application scope, and each call to initialise starts
        // another one.
        BobbleCoreSDK.applicationScope.launch {
            MemeDataStore.memeSettings.getFlow().collectLatest{ it ->
                if(it != null) {
                    bobbleMemeSettings = it
                }
            }
        }
    }
    /**
     * Reading this before initialise throws UninitializedPropertyAccessException.
     */
    lateinit var config : BobbleCoreConfig
    override val bobbleContentAdapter: BobbleContentAdapter
        get() = MemeAdapter(BobbleMemeDB.getDatabase())

    /**
     * Each call returns a separate rendering context over the same database accessor.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext = MemeRenderingContext(BobbleMemeDB.getDatabase())

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                val shareCacheDirectory = memeShareDirectory.createAndGetDirectory()
                // Removes shared files older than 30 minutes
                FileUtil.delete(shareCacheDirectory) {
                    // The cutoff is 30 × 60 × 1000 = 1,800,000 ms, so a file last modified 29
                    // minutes ago (1,740,000 ms) is kept.
                    System.currentTimeMillis() - it.lastModified() >= 30 * 60 * 1000L
                }
            }
        }
    }
}
