/*
 * Singleton content module that, once initialised, collects the other registered content modules
 * and fans requests out to them. Adapter and rendering requests build composite objects from every
 * collected module except itself. initialise must run before applicationContext, getContentModule
 * or the composites are used, because until then the module list is empty. Cache cleaning is
 * handed to a background worker.
 */
package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.config.handleConfig
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.NativeWebpConvertor
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkInjector
import com.quadarix.bobblesdk.content_core.util.CleanCacheWorker
import com.quadarix.bobblesdk.content_core.util.CompositeBobbleContentAdapter
import com.quadarix.bobblesdk.content_core.util.CompositeContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Job
import org.json.JSONObject

@Keep
object ContentCoreSDK : BobbleContentModule() {

    lateinit var applicationContext: Context
    private val contentModule = mutableListOf<BobbleContentModule>()
    val sharingDirectory: String by lazy { FileUtil.join(rootDir, "sharing") }
    val watermarkInjectorModule by lazy { WatermarkInjector() }
    var contentCoreConfig: ContentCoreConfig? = null
    @JvmStatic
    fun <T> getContentModule(className: Class<T>): T? {
        contentModule.forEach {
            if (className.isAssignableFrom(it.javaClass)) return it as T
        }
        return null
    }

    internal fun forEachModule(action: (BobbleContentModule) -> Unit) {
        contentModule.forEach(action)
    }

    override fun getCodeName(): String =
            "content-core"

    /**
     * Built anew on each read. This object is excluded because, being a BobbleContentModule
     * itself, it may be in the list, and reading its own adapter would recurse.
     */
    override val bobbleContentAdapter: BobbleContentAdapter get() {
        return CompositeBobbleContentAdapter(contentModule.filter { it != this }
            .map { it.bobbleContentAdapter })
    }

    /**
     * Any failure, including a missing native module, is caught and returned as null.
     */
    fun getNativeConverter(): NativeWebpConvertor? {
        return runCatching {
            BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.webpConvertor
                ?: throw Exception("No native module present")
        }.getOrNull()
    }

    override fun handleUserConfig(response: JSONObject) {
        handleConfig(response)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        // Appends without clearing, so calling initialise twice adds each module twice.
        BobbleCoreSDK.getAllModules().forEach { module ->
            if (module is BobbleContentModule) contentModule.add(module)
        }
    }


    /**
     * mapNotNull drops any module that returns no rendering instance.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext {
        return CompositeContentRenderingContext(contentModule.filter { it != this }
            .mapNotNull { it.newContentRenderingInstance() })
    }

    private var cleanCacheJob: Job? = null

    override fun cleanCache() {
        CleanCacheWorker.enqueue()
    }
}
