/*
 * Connects the stories feature to the core content SDK as a singleton. `initialise` stores the
 * application context and the core Moshi instance and registers the periodic updater; members that
 * read `appContext` need that call first. Config handling and cache cleanup run as coroutines on
 * the core application scope, so their callers return at once. Each rendering instance is a
 * composite of nine story and ad rendering contexts, and the cache manager combines two underlying
 * cache managers.
 */
package com.quadarix.bobblesdk.stories.sdk

import android.content.Context

import androidx.annotation.Keep

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryManager
import com.quadarix.bobblesdk.content_core.util.CompositeContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.cache.DefaultStoriesCacheManager
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import com.quadarix.bobblesdk.stories.cache.StoriesCacheManager
import com.quadarix.bobblesdk.stories.cache.StoriesCacheManagerImpl
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.AnimatedVideoAdRenderingContext
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.ImageBobbleAdRenderingContext
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.MusicalImageAdRenderingContext
import com.quadarix.bobblesdk.stories.domain.adapter.StoryContentAdapter
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.AnimatedVideoRenderingContext
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.domain.musical_image_story.MusicalImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.singletons.BobbleStoriesConfigHandler
import com.quadarix.bobblesdk.stories.singletons.StoriesPeriodicUpdater
import com.quadarix.bobblesdk.stories.story_ads.ImageAdRenderingContext
import com.quadarix.bobblesdk.stories.story_ads.BobbleElviZoRenderingContext
import com.quadarix.bobblesdk.stories.story_ads.VideoAdRenderingContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

@Keep
object BobbleStorySDK: BobbleContentModule(), StoryContentModule {

    /**
     * Both `lateinit` fields are set only in `initialise`, and reading one before that throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var appContext: Context
    lateinit var moshi: Moshi

    /**
     * A new wrapper around the default and ExoPlayer cache managers is built on every call, so
     * `cleanCache` gets a fresh one each time it runs.
     */
    fun getCacheManager(): StoriesCacheManager =
        StoriesCacheManagerImpl(
            listOf(
                DefaultStoriesCacheManager,
                ExoPlayerCacheManager
            )
        )

    /**
     * Launches and returns at once, so the config response is handled after this method has
     * returned.
     */
    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            BobbleStoriesConfigHandler.handle(response)
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        appContext = applicationContext
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(StoriesPeriodicUpdater)
    }

    /**
     * Each call builds new instances of every story and ad rendering context and wraps them in one
     * composite.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext {
        return CompositeContentRenderingContext(
            listOf(
                AnimatedVideoAdRenderingContext(),
                ImageBobbleAdRenderingContext(),
                MusicalImageAdRenderingContext(),
                AnimatedVideoRenderingContext(),
                MusicalImageStoryRenderingContext(),
                ImageStoryRenderingContext(),
                BobbleElviZoRenderingContext(),
                ImageAdRenderingContext(),
                VideoAdRenderingContext()
            )
        )
    }

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            // File deletion and data store reads are moved off the caller's thread onto the IO
            // dispatcher.
            withContext(Dispatchers.IO) {
                // Remove shared files older than 10 minutes
                FileUtil.delete(
                    FileUtil.join(cacheDir, "sharing")
                ) { file -> System.currentTimeMillis() - file.lastModified() >= 600000L }
                // Files in sharing were removed first, so that trim happens whichever cache branch
                // follows.
                val currentTimeStamp = System.currentTimeMillis()
                val lastViewedTimeStamp = BobbleStoriesDataStore.getLastViewedTime()

                // Not viewed for over a week: drop everything, else only trim to the limit
                if((currentTimeStamp - lastViewedTimeStamp) > 604800000) {
                    getCacheManager().clearCache()
                } else {
                    getCacheManager().applyCacheLimit()
                }
            }
        }
    }

    /**
     * Every read returns the same `StoryManagerImpl` object.
     */
    val storyManager: StoryManager
        get() = StoryManagerImpl

    suspend fun getAdDisplayInterval(): Int {
        return BobbleStoriesDataStore.getAdDisplayInterval()
    }

    /**
     * Every read creates a new `StoryContentAdapter`, so callers that keep one must hold their own
     * reference.
     */
    override val bobbleContentAdapter: BobbleContentAdapter
        get() = StoryContentAdapter()

    override fun getCodeName(): String =
            "bobble-stories"

    /**
     * Built from `appContext`, so it throws until `initialise` has run. For a package named `a.b`
     * it gives `a.b.bobble.stories.fileprovider`.
     */
    val fileProviderAuthority: String
        get() = "${appContext.packageName}.bobble.stories.fileprovider"
}
