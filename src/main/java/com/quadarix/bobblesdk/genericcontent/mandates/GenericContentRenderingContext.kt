/*
 * Renders and exports generic content on a keyboard surface. start copies the repository watermark
 * into per-context state, which export then changes and encodes. render fills pooled views and
 * logs a viewed event once per content id. export logs a click, tries the asset deeplink through
 * the app's prefetch interface, and otherwise falls back to sharing the preview URL. Until start
 * runs, watermark details stay null, so export adds no watermark query and passes no watermark to
 * the fallback share.
 */
package com.quadarix.bobblesdk.genericcontent.mandates

import com.quadarix.bobblesdk.content_core.exceptions.CustomShareFlowException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.utils.addQueryParamToUrl
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.event.logGenericContentClickedEvent
import com.quadarix.bobblesdk.genericcontent.event.logGenericContentViewedEvent
import com.quadarix.bobblesdk.genericcontent.repo.GenericContentRepo
import com.quadarix.bobblesdk.genericcontent.utils.handleFallBackShareForGenericContent
import com.quadarix.bobblesdk.genericcontent.view.GenericContentViewPool
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class GenericContentRenderingContext : ContentRenderingContext() {
    /**
     * render inflates views from this pool and onViewRecycled returns them to it.
     */
    private val viewPool = GenericContentViewPool(4)
    /**
     * export writes the preferred watermark here and serializes it into deeplinks.
     */
    private var watermarkDetails: CombinedWatermarkDetails? = null
    /**
     * Holds the content ids whose viewed event has been logged. Nothing removes ids, so each id
     * logs once per context instance.
     */
    private val trackedIds = mutableSetOf<Int>()

    override fun canRender(content: BobbleContent): Boolean {
        return content is GenericBobbleContent
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // A fresh id for each export call, used as the click id for both the event and the
        // deeplink open.
        val deeplinkInstanceId = UUID.randomUUID().toString()
        // Content that is not generic fails here before any event is logged.
        val genericContent = (content as? GenericBobbleContent) ?: return Result.failure(
            IllegalStateException("Required GenericBobbleContent but Found ${content.contentType}")
        )
        // Runs in the context scope, so export does not wait for the event to be logged.
        contextScope.launch {
            if (content is GenericBobbleContent)
                logGenericContentClickedEvent(
                    genericBobbleContent = content,
                    contentMetadata = metadata,
                    clickId = deeplinkInstanceId,
                    deeplinkUrl = genericContent.genericBobbleContent.assetDeeplink,
                    screenName = screenName,
                    clickTracker = genericContent.shareTrackers.orEmpty()
                )
        }
        // Changes the shared details object, so this watermark type stays in place for later
        // exports until it is overwritten.
        watermarkDetails?.preferredWatermark = genericContent.genericBobbleContent.watermarkType
        genericContent.genericBobbleContent.assetDeeplink?.let { assetDeepLinkOrigin ->

            val assetDeeplink = watermarkDetails?.let {
                if (genericContent.genericBobbleContent.enableWatermark)
                    addQueryParamToUrl(
                        assetDeepLinkOrigin, "watermarkDetails", BobbleCoreSDK.moshi.adapter(
                            CombinedWatermarkDetails::class.java
                        ).toJson(watermarkDetails)
                    ) ?: assetDeepLinkOrigin
                else
                    null
            } ?: assetDeepLinkOrigin
            // Without a prefetch interface, the deeplink is skipped and export goes straight to
            // the fallback share.
            val deeplinkPrefetchInterface = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
            if (deeplinkPrefetchInterface != null) {
                val handled = if (deeplinkPrefetchInterface.isCancellableDeeplink(assetDeeplink)) {
                    deeplinkPrefetchInterface.openDeepLink(
                        context = GenericContentSDK.applicationContext,
                        deepLinkUrl = assetDeeplink,
                        clickId = deeplinkInstanceId,
                        deeplinkSource = DeepLinkHandleSource(
                            DeepLinkHandleSourceType.KEYBOARD,
                            DeepLinkSourcePlacement.SUGGESTION_DRAWER
                        )
                    )
                } else {
                    // Deeplinks that must not be cancelled are opened outside the caller's cancellation
                    withContext(NonCancellable) {
                        deeplinkPrefetchInterface.openDeepLink(
                            context = GenericContentSDK.applicationContext,
                            deepLinkUrl = assetDeeplink,
                            clickId = deeplinkInstanceId,
                            deeplinkSource = DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.SUGGESTION_DRAWER
                            )
                        )
                    }
                }
                // A handled deeplink ends export with a CustomShareFlowException failure instead
                // of share output. An unhandled one falls through to the fallback share.
                if (handled)
                    return Result.failure(CustomShareFlowException("Handling Export Via Deeplink"))
            }
        }
        val contentToShare = content.previewUrl
        val allowDirectShare = GenericContentRepo.setting.enableDirectShare
        // Watermark details are passed only when this content enables watermarks.
        val watermarkDetailsForAsset =
            if (genericContent.genericBobbleContent.enableWatermark) watermarkDetails else null
        return handleFallBackShareForGenericContent(
            content, contentToShare,
            metadata,
            allowDirectShare,
            watermarkDetailsForAsset
        )
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Inflating and binding run in the context scope, so render returns before the view is
        // filled.
        contextScope.launch {
            val view = viewPool.inflateView(contentView)
            if (content is GenericBobbleContent)
                view.loadView(content, metadata, screenName)
            // The view may come from the pool after showing other content, so each render resets
            // the preview image and attaches a new impression listener.
            view.previewImageView.reset()
            view.previewImageView.setOnImpression {
                // The id is recorded before the log is launched, so later impressions of the same
                // id are ignored.
                if (trackedIds.contains(content.id))
                    return@setOnImpression
                trackedIds.add(content.id)
                contextScope.launch {
                    if (content is GenericBobbleContent)
                        logGenericContentViewedEvent(
                            genericBobbleContent = content,
                            contentMetadata = metadata,
                            screenName = screenName
                        )
                }
            }
        }

    }

    override var screenName: String? = null

    /**
     * A null repository watermark leaves watermarkDetails null, which turns off watermarking in
     * export.
     */
    override suspend fun start() {
        // Work on a copy, since setPreferredWatermark mutates it during export
        this.watermarkDetails = GenericContentRepo.watermark?.copy()
    }

    override fun clearViewPool() {
        viewPool.clear()
    }
}
