/*
 * Exposes movie GIF content to the core SDK as a singleton module. initialise must run first: it
 * stores the application context, derives a Moshi instance from the core one and starts two
 * collectors that copy stored config values into the direct-sharing and max WebP size fields.
 * handleUserConfig and cleanCache launch their work in the core application scope and return
 * before it finishes.
 */
package com.quadarix.bobblesdk.moviegif.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.moviegif.MovieGifCompatibilityManagerImpl
import com.quadarix.bobblesdk.moviegif.MovieGifConfigParser
import com.quadarix.bobblesdk.moviegif.MovieGifRendering
import com.quadarix.bobblesdk.moviegif.data.MovieGifRepository
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import com.quadarix.bobblesdk.moviegif.domain.MovieGifAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object MovieGifSDK: BobbleContentModule(), MovieGifModule {

    /**
     * Built from the host package name, so it differs per app; reading it before initialise throws
     * because applicationContext is lateinit.
     */
    val fileProviderAuthority: String
        get() = applicationContext.packageName + ".bobble.movieGifs.fileprovider"

    override fun getCodeName(): String = "movieGifs"

    val contentName: String = "movieGif"

    /**
     * Each read creates a new MovieGifAdapter, so callers get no shared adapter state.
     */
    override val bobbleContentAdapter: BobbleContentAdapter
        get() = MovieGifAdapter()

    override val movieGifCompatibilityManager: MovieGifCompatibilityManager = MovieGifCompatibilityManagerImpl

    lateinit var applicationContext: Context

    lateinit var moshi: Moshi
    /**
     * Stays 0 until the max WebP size collector started in initialise delivers its first value.
     */
    var maxWebpSize: Int = 0

    /**
     * Stays true until the direct-sharing collector in initialise delivers its first value.
     */
    var isDirectSharingEnable: Boolean = true

    /**
     * Each read creates a new repository instance.
     */
    val movieGifRepository: MovieGifRepository
        get() = MovieGifRepository()

    /**
     * Parsing runs asynchronously, so the new config is not yet applied when this returns.
     */
    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            MovieGifConfigParser.handleConfig(response)
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Keeps only the application context, so an Activity passed in is not retained.
        this.applicationContext = applicationContext.applicationContext
        moshi = BobbleCoreSDK.moshi.newBuilder()
            .build()
        BobbleCoreSDK.applicationScope.launch {
            // Each collector keeps writing every emitted value into its field for as long as the
            // flow keeps emitting.
            MovieGifConfig.getDirectSharingEnableFlow(this@MovieGifSDK.applicationContext).collect {
                isDirectSharingEnable = it
            }
        }
        BobbleCoreSDK.applicationScope.launch {
            MovieGifConfig.getMaxWebpSizeFlow(this@MovieGifSDK.applicationContext).collect {
                maxWebpSize = it
            }
        }
    }

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Remove shared files that are at least 10 minutes old
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) {
                    // A file modified 11 minutes ago gives 660000 ms, at least 600000, so it is
                    // deleted; one modified 5 minutes ago gives 300000 and is kept.
                    val timeDifference = System.currentTimeMillis() - it.lastModified()
                    timeDifference >= 10 * 60 * 1000
                }
            }
        }
    }

    /**
     * Returns a fresh renderer on every call.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext {
        return MovieGifRendering()
    }
}
