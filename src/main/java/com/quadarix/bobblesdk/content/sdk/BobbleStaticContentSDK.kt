/*
 * Singleton entry point of the sticker content module, linking core SDK services to this module's
 * helper objects. initialise must run before the rest: it stores the application context that
 * getFileProviderAuthority reads, registers the auto-download updater unless the config turns it
 * off, and starts migrations on the core application scope. Most other overrides pass work to
 * helper objects or return new adapter and rendering instances. moshi lazily extends the core
 * Moshi with a LinkedHashMap adapter.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content.BobbleStickerRenderingContext
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAdapter
import com.quadarix.bobblesdk.content.singleton.BobbleContentCompatibilityManagerImpl
import com.quadarix.bobblesdk.content.singleton.BobbleContentManagerImpl
import com.quadarix.bobblesdk.content.singleton.ContentUserConfigHandler
import com.quadarix.bobblesdk.content.singleton.InviteContentHelper
import com.quadarix.bobblesdk.content.stickerCreator.CreateHeadStickerTask
import com.quadarix.bobblesdk.content.utils.AutoDownloadUpdater
import com.quadarix.bobblesdk.content.utils.DefaultValues
import com.quadarix.bobblesdk.content.utils.Migrations
import com.quadarix.bobblesdk.content.utils.StickerContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentManager
import com.quadarix.bobblesdk.content_core.interfaces.content.StaticContentModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object BobbleStaticContentSDK : BobbleContentModule(), StaticContentModule {

    /**
     * Set by initialise. Reading it earlier throws UninitializedPropertyAccessException, for
     * example through getFileProviderAuthority.
     */
    @JvmStatic
    lateinit var applicationContext: Context

    /**
     * Built on first use from a new builder of the core Moshi, so the core adapters stay and the
     * core instance itself is left unchanged.
     */
    val moshi by lazy {
        BobbleCoreSDK.moshi.newBuilder().add(
            LinkedHashMapAdapter()
        ).build()
    }

    override fun getHeadShareContent(context: Context, gender: String): Single<BobbleContent> {
        return InviteContentHelper.getHeadShareContent(context, gender)
    }

    override fun handleUserConfig(response: JSONObject) {
        ContentUserConfigHandler.handleResponse(response)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        val staticContentConfig = config.staticContentConfig
        // A null config or a null flag counts as enabled, and only an explicit false skips
        // registering the updater.
        if (staticContentConfig?.enableAutoDownload != false) {
            registerPeriodicUpdater(AutoDownloadUpdater)
        }
        BobbleCoreSDK.applicationScope.launch {
            Migrations.start()
        }

    }

    override fun cleanCache() {
        // Launched on the IO dispatcher in the application scope, so this call returns before the
        // head sticker cache and the stale shared files are removed.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                CreateHeadStickerTask.clearCache()
                // Remove shared files older than 10 minutes
                FileUtil.delete(
                    FileUtil.join(rootDir, "sharing")
                ) { file ->
                    System.currentTimeMillis() - file.lastModified() >= (600 * 1000)
                }
            }
        }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return BobbleStickerRenderingContext()
    }

    /**
     * A getter, so every read builds a new StickerContentAdapter rather than sharing one.
     */
    override val bobbleContentAdapter: BobbleContentAdapter get() {
        return StickerContentAdapter()
    }

    override fun getCodeName(): String = "bobble-content"

    override val contentCompatibilityManager: BobbleContentCompatibilityManager get() {
        return BobbleContentCompatibilityManagerImpl
    }

    override val contentManager: BobbleContentManager get() {
        return BobbleContentManagerImpl
    }

    fun getContentName() = "sticker"

    override fun seedDefaultValues() {
        DefaultValues.seed()
    }

    /**
     * Builds the authority from the host app's package name: for example, com.example.app becomes
     * com.example.app.bobble.content.fileprovider.
     */
    fun getFileProviderAuthority() = "${applicationContext.packageName}.bobble.content.fileprovider"
}
