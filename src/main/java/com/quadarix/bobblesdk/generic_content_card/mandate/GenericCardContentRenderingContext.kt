/*
 * Renders and exports generic card content for a keyboard suggestion surface. render takes a view
 * from a small pool, binds the card to it, and logs a viewed event at most once per content id for
 * the life of this instance. export logs a click event in the background, then tries to open the
 * card's deeplink through the app's prefetch interface, optionally adding watermark details as a
 * query parameter. If no deeplink is opened, export falls back to a generic share.
 * watermarkDetails stays null until start runs, so calling start first is what lets exports carry
 * a watermark.
 */
package com.quadarix.bobblesdk.generic_content_card.mandate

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
import com.quadarix.bobblesdk.generic_content_card.event.logGenericCardContentClickedEvent
import com.quadarix.bobblesdk.generic_content_card.event.logGenericCardContentViewedEvent
import com.quadarix.bobblesdk.generic_content_card.repo.GenericContentCardSettingHandler
import com.quadarix.bobblesdk.generic_content_card.view.GenericCardContentViewPool
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.utils.handleFallBackShareForGenericContent
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class GenericCardContentRenderingContext : ContentRenderingContext() {
    override var screenName: String? = null
    private var watermarkDetails: CombinedWatermarkDetails? = null
    private val viewPool = GenericCardContentViewPool(2)
    /**
     * Ids whose viewed event has already been logged; nothing shown ever removes them, so each id
     * is logged once per context instance.
     */
    private val impressedIds = mutableSetOf<Int>()

    override fun canRender(content: BobbleContent): Boolean {
        return content is GenericCardContent
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // A single id per export call is passed both to the click event and to openDeepLink as
        // clickId, which lets the two be matched.
        val requestId = UUID.randomUUID().toString()
        // Content of any other type fails here, before any click logging or deeplink handling.
        val genericContent = content as? GenericCardContent
            ?: return Result.failure(IllegalStateException("Required GenericBobbleContent but Found ${content.contentType}"))
        // Click logging is launched on contextScope so export does not wait on it, and it is
        // started whatever the export outcome.
        contextScope.launch {
            val shareType = genericContent.genericCardContent.deeplink
            logGenericCardContentClickedEvent(
                genericBobbleContent = genericContent,
                contentMetadata = metadata,
                deeplinkUrl = shareType,
                clickId = requestId,
                clickTracker = genericContent.shareTrackers.orEmpty(),
                screenName = screenName
            )
        }
        // This mutates the instance copied in start, so the preferred watermark set here stays in
        // place for later exports and renders.
        watermarkDetails?.preferredWatermark = genericContent.genericCardContent.watermarkType
        val deeplinkPrefetchInterface = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
        var deeplinkResult: Result<BobbleContentOutput>? = null
        val shareDeepLink = genericContent.genericCardContent.deeplink
        // The deeplink path needs both a deeplink on the card and a prefetch interface from the
        // app; if either is null, deeplinkResult stays null and the fallback share runs.
        if (shareDeepLink != null && deeplinkPrefetchInterface != null) {
            var fallbackWaterMark: CombinedWatermarkDetails? = watermarkDetails
            if (!genericContent.genericCardContent.enableWatermark) {
                fallbackWaterMark = null
            }
            // For example, with watermarking enabled and details loaded, the URL gains a
            // watermarkDetails parameter holding the details as Moshi JSON; otherwise the raw
            // deeplink is used unchanged.
            val deeplinkUrl = fallbackWaterMark?.let {
                addQueryParamToUrl(
                    shareDeepLink, "watermarkDetails",
                    BobbleCoreSDK.moshi.adapter(
                        CombinedWatermarkDetails::class.java
                    ).toJson(it)
                )
            } ?: shareDeepLink
            val canCancelDeeplink = deeplinkPrefetchInterface.isCancellableDeeplink(deeplinkUrl)
            // Both branches make the same call and give the same result; they differ only in
            // whether cancelling the caller can interrupt the open.
            if (canCancelDeeplink.not()) {
                // Deeplinks that must not be cancelled are opened outside the caller's cancellation
                val openInSmSDK = withContext(NonCancellable) {
                    deeplinkPrefetchInterface.openDeepLink(
                        context = GenericContentSDK.applicationContext,
                        deepLinkUrl = deeplinkUrl,
                        clickId = requestId,
                        deeplinkSource = DeepLinkHandleSource
                            (
                            sourceType = DeepLinkHandleSourceType.KEYBOARD,
                            placementLocation = DeepLinkSourcePlacement.SUGGESTION_DRAWER
                        )
                    )
                }
                // A failure carrying CustomShareFlowException marks the export as taken over by
                // the deeplink, and returning it keeps the fallback share from running.
                if (openInSmSDK) {
                    deeplinkResult = Result.failure(
                        CustomShareFlowException("Handling Export Via Deeplink")
                    )
                }
            } else {
                val exportShareProviderStatus = deeplinkPrefetchInterface.openDeepLink(
                    context = GenericContentSDK.applicationContext,
                    deepLinkUrl = deeplinkUrl,
                    clickId = requestId,
                    deeplinkSource = DeepLinkHandleSource
                        (
                        sourceType = DeepLinkHandleSourceType.KEYBOARD,
                        placementLocation = DeepLinkSourcePlacement.SUGGESTION_DRAWER
                    )
                )
                if (exportShareProviderStatus) {
                    deeplinkResult = Result.failure(
                        CustomShareFlowException("Handling Export Via Deeplink")
                    )
                }
            }
        }
        // Reached when no deeplink was opened; the watermark is passed only if the card enables
        // it.
        return deeplinkResult ?: handleFallBackShareForGenericContent(
            content = content,
            shareUrl = content.previewUrl,
            contentMetadata = metadata,
            allowDirectShare = GenericContentCardSettingHandler.getSettings().enableDirectShare,
            watermarkDetails = watermarkDetails.takeIf {
                genericContent.genericCardContent.enableWatermark
            }
        )
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        // If the content is not a GenericCardContent, the view is still inflated and reset but
        // never loaded, and the impression callback logs nothing.
        contextScope.launch {
            val view = viewPool.inflateView(contentView)
            val genericCardContent = content as? GenericCardContent
            // Pooled views are reused for different content, so the impression layout is reset and
            // given a fresh listener on every render.
            view.binding.impressionLayout.reset()
            genericCardContent?.let { view.loadView(it, metadata) }
            view.binding.impressionLayout.setOnImpression {
                // This guard makes repeat impressions of the same id, even from different views, a
                // no-op.
                if (content.id in impressedIds) return@setOnImpression
                else {
                    impressedIds.add(content.id)
                }
                contextScope.launch {
                    genericCardContent?.let {
                        logGenericCardContentViewedEvent(it, metadata, screenName)
                    }
                }
            }
        }
    }

    override suspend fun start() {
        // copy() gives this context its own instance, which export later mutates; the result is
        // null when the settings handler has no details.
        watermarkDetails = GenericContentCardSettingHandler.getWatermarkDetails()?.copy()
    }

    override fun clearViewPool() {
        viewPool.clear()
    }
}
