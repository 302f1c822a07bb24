/*
 * Renders pop-text content into pooled image views and exports it as a shareable image file.
 * render takes an image view from the pool, builds the pop-text image off the main thread with a
 * utility shared through PopTextActionHandler, then loads it on the main thread and registers an
 * impression callback. onViewRecycled hands views back to the pool, and clearViewPool empties it.
 * export builds its own utility, writes a webp or png file, wraps it in a content URI and reports
 * the share, turning any thrown exception into a failed Result.
 */
package com.quadarix.bobblesdk.poptext

import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.utils.PopTextEvents
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PopTextRenderingContext : ContentRenderingContext() {

    override fun canRender(content: BobbleContent): Boolean {
        return content is PoptextBobbleContent
    }

    override suspend fun start() {}

    private val imageViewPool = RecyclableImageView(5)

    override fun render(
        content: BobbleContent,
        metaData: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Any other content type returns here and leaves the view untouched.
        if (content !is PoptextBobbleContent) return

        val imageView = imageViewPool.inflateView(contentView)

        imageView.launch(contextScope) {
            //set placeholder if available
            contentView.placeholder?.let { imageView.setImageDrawable(it) }

            val popTextImage = withContext(Dispatchers.Default) {
                // The shared utility is created on the first render and reused by later renders.
                if (PopTextActionHandler.mPopTextUtil == null) {
                    PopTextActionHandler.mPopTextUtil = PopTextUtil()
                }

                // Text from the metadata wins over the content's own text when both are present.
                val otfText = metaData?.otf ?: content.otfText
                val popTextObject = content.popTextModel

                PopTextActionHandler.mPopTextUtil?.getMultiLinePopText(
                    otfText,
                    popTextObject
                )
            }

            // View updates switch back to the main thread after the image is built on a background
            // dispatcher.
            withContext(Dispatchers.Main) {
                imageView.setImageUrl(
                    popTextImage,
                    requestBuilder = { glideRequest ->
                        contentView.placeholder?.let { r ->
                            glideRequest.placeholder(r)
                        } ?: glideRequest
                    }
                )

                // The display event uses screenName from the base context.
                imageView.setOnImpression {
                    PopTextEvents.onDisplay(
                        content.id,
                        screenName,
                        content.impressionTrackers,
                        content.isFromPrediction,
                    )
                }
            }
        }
    }

    override fun play(contentView: BobbleContentView) {
        //nothing to do
    }

    override fun pause(contentView: BobbleContentView) {
        //nothing to do
    }

    /**
     * The image view goes back to the pool so a later render can reuse it.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        //recycle underlying image view
        imageViewPool.recycle(contentView)
    }

    override fun clearViewPool() {
        imageViewPool.clear()
    }

    override suspend fun export(
        content: BobbleContent,
        metaData: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.Default) {
            try {
                if (content !is PoptextBobbleContent) return@withContext Result.failure(Exception("Unsupported content format"))

                // export uses its own utility, so its watermark fields are kept apart from the
                // shared instance that render uses.
                val mPopTextUtil = PopTextUtil()

                // For example, supported types ["image/png", "image/webp"] give ".webp", while
                // null metadata or a list with no webp entry gives ".png".
                val mimeType = metaData?.supportedMimeTypes?.firstOrNull {
                    it.contains("image/webp")
                }
                val extension = if (mimeType != null) ".webp" else ".png"

                val otfText = metaData?.otf ?: content.otfText

                // Any Optional other than Value makes this cast throw, and the catch below returns
                // that as a failure.
                val bitmapFile = (mPopTextUtil.bitmapToUriConverter(
                    otfText,
                    PopTextSdk.applicationContext,
                    content.popTextModel,
                    extension
                ) as Optional.Value<File>).element

                // FileProvider throws if the file lies outside the paths configured for this
                // authority, which also ends in a failure Result.
                val contentUri = FileProvider.getUriForFile(
                    /* context = */ PopTextSdk.applicationContext,
                    /* authority = */ PopTextSdk.getFileProviderAuthority(),
                    /* file = */ bitmapFile
                )

                PopTextEvents.onShared(
                    otfText,
                    content.id,
                    mPopTextUtil.isWaterMarkUsed,
                    mPopTextUtil.watermarkType,
                    content.shareTrackers,
                    screenName,
                    content.isFromPrediction,
                )
                mPopTextUtil.watermarkType = null

                Result.success(BobbleContentOutput(content, metaData, bitmapFile.path, contentUri, "image/*"))
            } catch (e: Exception) {
                return@withContext Result.failure(e)
            }
        }
    }
}
