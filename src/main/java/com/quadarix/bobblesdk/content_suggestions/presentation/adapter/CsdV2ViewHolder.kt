/*
 * Binds one content item into the CSDV2 stub layout. It loads the content into a
 * BobbleContentView, sends clicks back to the adapter with the holder's position, counts
 * impressions per content type in the shared map and fades the view in. Partial rebinds with
 * payload 1 or 2 only show or hide a progress bar inflated from a view stub.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestion.databinding.BobbleContentStubBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils

class CsdV2ViewHolder(
    private val binding: BobbleContentStubBinding,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Int, BobbleContent, ContentMetadata?) -> Unit,
) : CsdViewHolder(binding.root) {
    override val contentView: BobbleContentView
        get() = binding.contentView

    /**
     * Inflated only once, on first access, because lazy caches the result. Any failure while
     * inflating or casting gives null, and every use in this code goes through a safe call.
     */
    override val progressBar: ProgressBar? by lazy {
        try {
            binding.stub.inflate() as ProgressBar
        } catch (_: Throwable) {
            null
        }
    }

    override fun bind(
        content: BobbleContent?,
        renderingContext: ContentRenderingContext,
        metadata: ContentMetadata?,
        payloads: MutableList<Any>
    ) {
        // Partial updates only toggle the progress bar and return before rebinding, so content is
        // not reloaded and the fade does not replay. The latest of payloads 1 and 2 wins if several
        // were merged.
        val progressPayload = payloads.lastOrNull { it == 1 || it == 2 }
        if (progressPayload == 1) {
            progressBar?.isVisible = true
            return
        } else if (progressPayload == 2) {
            progressBar?.isVisible = false
            return
        }
        // A full bind hides any bar left visible by an earlier item. This first access is also
        // what inflates the stub.
        progressBar?.isVisible = false
        binding.contentView.contentRenderingContext = renderingContext
        binding.contentView.placeholder = placeholder
        content?.let {
            binding.contentView.setContent(content, metadata)
            binding.contentView.setOnClickListener {
                onContentClick(absoluteAdapterPosition, content, metadata)
            }
        }
        // The ratio is set only when the core config enables it. It falls back to 1:1 when the
        // content or its ratio is null.
        if (ContentCoreSDK.contentCoreConfig?.useAspectRatio == true) {
            val layoutParams = binding.contentView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = content?.aspectRatio ?: "1:1"
        }
        // Replaced on every bind so the callback counts the current item. For example, two
        // impressions of a content type with no entry yet leave the map at 2.
        binding.impressionLayout.onImpression = {
            content?.contentType?.let { contentType ->
                val currentValue = visibleContentCounter[contentType] ?: 0
                visibleContentCounter[contentType] = currentValue + 1
            }
        }
        if (ContentSuggestionSDK.deviceType != GeneralUtils.DeviceType.LOW_END_DEVICE) {
            binding.contentView.startAnimation(fadeAnimation)
        }
    }
}
