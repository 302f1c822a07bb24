/*
 * Registers pop text as a content module of the core SDK, as a singleton that also listens for pop
 * text actions. initialise must run before any member that reads applicationContext, which backs
 * the file provider authority, sharing and seeding. Sharing, previews, random setup, clearing,
 * seeding and style lookup go to PopTextActionHandler, and config parsing goes to
 * PopTextConfigParser. Adapters, cache providers and rendering contexts are built new on each
 * call. Background style refresh is handed to the core by registering PopTextStyleDownloader as a
 * periodic updater.
 */
package com.quadarix.bobblesdk.poptext.sdk

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.Keep

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.PopTextConfigParser
import com.quadarix.bobblesdk.poptext.PopTextRenderingContext
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import com.quadarix.bobblesdk.poptext.data.PopTextStyleDownloader
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionListener
import com.quadarix.bobblesdk.poptext.utils.PopTextCacheProvider
import com.quadarix.bobblesdk.poptext.utils.PopTextContentAdapter

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

import org.json.JSONObject

@Keep
object PopTextSdk : BobbleContentModule(), PopTextActionListener {

    val mCompositeDisposable = CompositeDisposable()

    /**
     * Set only in initialise, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    fun getContentName(): String {
        return "poptext"
    }

    override fun getCodeName(): String {
        return "poptext"
    }

    fun getFileProviderAuthority(): String {
        // Built from the host package, so a package a.b gives a.b.bobble.poptext.fileprovider.
        return applicationContext.packageName + ".bobble.poptext.fileprovider"
    }

    override fun generatePreviewPopText(text: String, context: Context, maxWidth: Int, maxHeight: Int): Single<BobbleContent> {
        return Single.error<BobbleContent>(Throwable("not implemented yet"))
    }

    override val bobbleContentAdapter: BobbleContentAdapter get() {
        // A new adapter is created each time this property is read, so callers never share adapter
        // state.
        return PopTextContentAdapter()
    }

    override fun getContentCacheProvider(metadata: ContentCacheProvider.RequestMetadata): ContentCacheProvider? {
        return PopTextCacheProvider(metadata)
    }

    override fun generateSharablePopText(otfText: String): Single<Optional<File>> {
        // rxSingle is cold: the suspending share call runs in a coroutine only once something
        // subscribes, and its result is then emitted.
        return rxSingle { PopTextActionHandler.getShareablePopText(otfText, applicationContext) }
    }

    override fun getPreviewPopText(text: String, context: Context, maxWidth: Int, maxHeight: Int): BobbleResult<Pair<String, Bitmap>> {
        // The passed context is not forwarded, so the handler works only from the text and the
        // size bounds.
        return PopTextActionHandler.getPopTextPreview(text, maxWidth, maxHeight)
    }

    override fun setupRandomPopText(languageCode: String): Boolean {
        return PopTextActionHandler.setUpPopTextView(languageCode)
    }

    override fun clearPopText() {
        return PopTextActionHandler.clearPopText()
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this long-lived object.
        PopTextSdk.applicationContext = applicationContext.applicationContext
        registerPeriodicUpdater(PopTextStyleDownloader)
    }

    override fun seedDefaultValues() {
        // Base defaults are seeded first, then the whitelist JSON, then the pop text styles; both
        // handler calls need applicationContext, so initialise must already have run.
        super.seedDefaultValues()
        PopTextActionHandler.seedWhiteListPopTextJSON(applicationContext)
        PopTextActionHandler.seedPopText(this.applicationContext)
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return PopTextRenderingContext()
    }

    override fun supportsBootAwareMode(): Boolean {
        return false
    }

    suspend fun getCurrentPopTextSharable(otfText: String, isPredicted: Boolean = false): Result<BobbleContent> {
        // A null result means no style is selected for this text, and it becomes a failed Result
        // below.
        val popTextKeyboardItem = PopTextActionHandler.getCurrentSelectedPopTextStyle(otfText)
        return if (popTextKeyboardItem != null) {
            Result.success(
                PoptextBobbleContent(
                    popTextKeyboardItem,
                    otfText,
                    false,
                    isPredicted
                )
            )
        } else {
            Result.failure(Exception("No Style Found"))
        }
    }

    suspend fun getCurrentSelectedPopTextId(otfText: String): Int {
        val popTextKeyboardItem = PopTextActionHandler.getCurrentSelectedPopTextStyle(otfText)
        // A null item yields -1 instead of throwing, so -1 means no style is selected.
        return popTextKeyboardItem?.styleId ?: -1
    }

    override fun cleanCache() {
        // Deletion is launched on the application scope, so cleanCache returns before any file is
        // removed, and the IO dispatcher keeps the disk work off the caller's thread.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Remove shared files older than ten minutes
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) {
                    // The cutoff is 600000 ms. A file last modified 700000 ms ago passes the test
                    // and is deleted, while one modified 300000 ms ago is kept.
                    System.currentTimeMillis() - it.lastModified() >= 600000L
                }
            }
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        // The whole response is passed on unchanged, and this object keeps none of it.
        PopTextConfigParser.handlePopTextConfig(response)
    }

}
