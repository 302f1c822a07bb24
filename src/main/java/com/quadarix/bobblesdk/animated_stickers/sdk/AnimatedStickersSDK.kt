/*
 * Registers the animated-sticker content module as a singleton and acts as the entry point that
 * other SDK code uses for its context, managers, adapter and maintenance jobs. initialise must run
 * first because it stores the application context that the database and fileProviderAuthority
 * read. Config handling, default seeding and cache cleanup are launched on
 * BobbleCoreSDK.applicationScope, so each of these calls returns before its work finishes.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.animated_stickers.AnimatedStickerStaticRenderingInstance
import com.quadarix.bobblesdk.animated_stickers.singletons.AnimatedStickerCompatibilityManagerImpl
import com.quadarix.bobblesdk.animated_stickers.singletons.AnimatedStickerManagerImpl
import com.quadarix.bobblesdk.animated_stickers.singletons.AnimatedStickersConfigHandler
import com.quadarix.bobblesdk.animated_stickers.utils.AnimatedStickerContentAdapter
import com.quadarix.bobblesdk.animated_stickers.utils.AutoDownloadAnimatedContentUpdater
import com.quadarix.bobblesdk.animated_stickers.utils.seedDefaultPacks
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerManager
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object AnimatedStickersSDK : BobbleContentModule(), AnimatedStickerModule {

    override fun getCodeName(): String =
            "animated-stickers"

    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            AnimatedStickersConfigHandler.handle(response)
        }
    }

    val contentName: String
        get() = "animatedSticker"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        // Auto-download is registered unless the config sets enableAutoDownload to false; a
        // missing animatedContentConfig or a null flag both lead to registration.
        if (config.animatedContentConfig?.enableAutoDownload != false)
            registerPeriodicUpdater(AutoDownloadAnimatedContentUpdater)
    }

    override fun seedDefaultValues() {
        BobbleCoreSDK.applicationScope.launch {
            seedDefaultPacks()
        }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext = AnimatedStickerStaticRenderingInstance()

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Deletes only the files under rootDir/sharing that were last modified at least 10
                // minutes (600,000 ms) ago, so a file written 9 minutes earlier survives this
                // pass.
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) {
                    System.currentTimeMillis() - it.lastModified() >= 10 * 60 * 1000
                }
            }
        }
    }

    /**
     * Builds a new compatibility manager on every call, whereas getAnimatedStickerManager returns
     * the same object each time.
     */
    override fun getAnimatedStickerCompatibilityManager(): AnimatedStickerCompatibilityManager {
        return AnimatedStickerCompatibilityManagerImpl()
    }

    override fun getAnimatedStickerManager(): AnimatedStickerManager {
        return AnimatedStickerManagerImpl
    }

    @SuppressLint("StaticFieldLeak")
    lateinit var applicationContext: Context

    /**
     * Derived from the package name, so com.example.app gives
     * com.example.app.bobble.animated_stickers.fileprovider; reading it before initialise throws.
     */
    val fileProviderAuthority get() = "${applicationContext.packageName}.bobble.animated_stickers.fileprovider"

    /**
     * A new adapter is created each time this property is read.
     */
    override val bobbleContentAdapter: BobbleContentAdapter get() {
        return AnimatedStickerContentAdapter()
    }
}
