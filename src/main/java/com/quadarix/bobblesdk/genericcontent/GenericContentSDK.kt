/*
 * Registers the generic content module with the core content framework under the code name
 * "generic-content". It applies two optional server config entries through GenericContentRepo,
 * loads repository data at start-up, and hands out adapters and rendering contexts. initialise
 * must run before anything else, because it sets applicationContext, and the constants file reads
 * that value as soon as it loads.
 */
package com.quadarix.bobblesdk.genericcontent

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.genericcontent.adapter.GenericContentAdapter
import com.quadarix.bobblesdk.genericcontent.mandates.GenericContentRenderingContext
import com.quadarix.bobblesdk.genericcontent.repo.GenericContentRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object GenericContentSDK: BobbleContentModule() {

    lateinit var applicationContext: Context

    /**
     * Computed once, on first use. The share folder below is nested inside it, and cleanCache
     * reaches both folders through it.
     */
    internal val genericContentCacheDir by lazy {
        FileUtil.join(cacheDir, "generic-content-cache")
    }

    val genericContentShareDir by lazy {
        FileUtil.join(genericContentCacheDir, "share")
    }

    override fun getCodeName(): String {
        return "generic-content"
    }

    /**
     * Each key is optional and handled on its own. An exception from reading or applying one key
     * is logged and swallowed, so a bad settings value does not stop the watermark value from
     * being applied.
     */
    override fun handleUserConfig(response: JSONObject) {
        if (response.has("genericContentSettings")) {
            try {
                response.getString("genericContentSettings").let {
                    GenericContentRepo.handleGenericContentSetting(it)
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("defaultGenericWatermarkDetails")) {
            try {
                response.getString("defaultGenericWatermarkDetails").let {
                    GenericContentRepo.handleWatermarkDetails(it)
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // This must be set before anything reads applicationContext, because the lateinit field
        // throws until then.
        this.applicationContext = applicationContext
        GenericContentRepo.loadData()
    }

    // Removes shared files older than ten minutes
    override fun cleanCache() {
        // Launches and returns at once. The deletion runs later on the IO dispatcher in the
        // application-wide scope, so callers do not wait for it.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                FileUtil.delete(genericContentShareDir) {
                    System.currentTimeMillis() - it.lastModified() >= 600_000L
                }
            }
        }
    }

    /**
     * This is a getter rather than a stored value, so each access builds a new adapter.
     */
    override val bobbleContentAdapter: BobbleContentAdapter get() {
        return GenericContentAdapter()
    }

    override fun newContentRenderingInstance(): ContentRenderingContext = GenericContentRenderingContext()
}
