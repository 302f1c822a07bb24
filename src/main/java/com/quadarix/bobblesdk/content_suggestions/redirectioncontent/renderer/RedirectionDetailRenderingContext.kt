/*
 * Shows redirection content as a preview image in a pooled image view, adds a text view when the
 * image fails to load, and opens the content's deeplink on export instead of producing output.
 * render takes a view from viewPool and attaches an impression callback that logs a view-more
 * viewed event. export logs a click, opens the deeplink on a background coroutine, and returns a
 * failure on every path. Fallback text views are stored per content view, so onViewRecycled can
 * return the image to the pool and notify only that content view's text view.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.renderer

import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_suggestion.SuggestionStyleIds
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.event.logViewMoreClicked
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.event.logViewMoreViewed
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.views.ImpressionTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RedirectionDetailRenderingContext : ContentRenderingContext() {
    override var screenName: String? = null
    /**
     * Image view pool shared by all render calls; views go back in onViewRecycled and the pool is
     * emptied by clearViewPool.
     */
    private val viewPool = RecyclableImageView(2)
    override fun canRender(content: BobbleContent): Boolean {
        return content is RedirectionContent
    }

    override suspend fun start() {}

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // Any exception thrown while launching is swallowed and the result is discarded, so
        // control still reaches the failure return at the end.
        runCatching {
            if (content !is RedirectionContent) {
                // runCatching is inline, so this return leaves export itself, not just the lambda.
                return Result.failure(Exception("Invalid Content"))
            }
            // Runs on Dispatchers.Default, off the caller's thread; the click is logged before the
            // deeplink is opened.
            contextScope.launch(Dispatchers.Default) {
                val deepLinkIdentifier =
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(content.deeplink)
                // The safe cast yields null when the category id is not a CoreCategoryIdInt.
                logViewMoreClicked(content.contentCoreCategoryId as? CoreCategoryIdInt?,deepLinkIdentifier, screenName)
                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                    BobbleCoreSDK.applicationContext, deepLinkUrl = content.deeplink,
                    clickId = "",
                    deeplinkSource = DeepLinkHandleSource(
                        DeepLinkHandleSourceType.KEYBOARD,
                        DeepLinkSourcePlacement.SUGGESTION_DRAWER
                    )
                )
            }
        }
        // Callers get no output here; the deeplink launched above does the work.
        return Result.failure(Exception("Chill , Export will be handled via deeplink"))
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
        // Only the text view created for this content view is told about recycling.
        impressionTextViews.remove(contentView)?.onViewRecycled()
    }

    /**
     * Holds only the most recently created fallback text view; each failed image load overwrites
     * it.
     */
    private var impressionTextView: ImpressionTextView? = null
    /**
     * Keyed by content view so recycling reaches exactly the text view added to that view; entries
     * are removed in onViewRecycled.
     */
    private val impressionTextViews = mutableMapOf<BobbleContentView, ImpressionTextView>()

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        viewPool.inflateView(contentView).apply {
            launch(contextScope) {
                // For any other content type the view is inflated but gets no image or impression
                // callback.
                if (content is RedirectionContent) {
                    val previewUrl = content.previewUrl
                    // FIT_XY stretches the preview to fill the view, ignoring its aspect ratio.
                    scaleType = ImageView.ScaleType.FIT_XY
                    // The image view and any fallback text view share this callback; logging is
                    // launched in contextScope, so the callback returns at once.
                    val onImpression: () -> Unit = {
                        contextScope.launch {
                            val deepLinkIdentifier =
                                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                                    content.deeplink
                                )
                            logViewMoreViewed(
                                content.contentCoreCategoryId as? CoreCategoryIdInt?,
                                deepLinkIdentifier,
                                screenName
                            )
                        }
                    }
                    setImageUrl(previewUrl, false, { success ->
                        if (!success) {
                            impressionTextView = ImpressionTextView(
                                ContextThemeWrapper(
                                    contentView.context,
                                    SuggestionStyleIds.resourceId
                                )
                            ).let { textView ->
                                textView.text = content.text
                                textView.setOnImpression(onImpression)
                                impressionTextViews[contentView] = textView
                                // Index 0 puts the text view first among the content view's
                                // children, before the image.
                                contentView.addView(textView, 0)
                                textView
                            }
                        }
                    }, false)

                    // Registered on the image view whether or not the image loads.
                    setOnImpression(onImpression)
                }


            }
        }
    }

    /**
     * Empties the shared pool.
     */
    override fun clearViewPool() {
        viewPool.clear()
    }
}
