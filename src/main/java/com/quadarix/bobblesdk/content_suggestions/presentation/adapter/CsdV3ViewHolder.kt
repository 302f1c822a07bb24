/*
 * Binds one content item into the CSDV3 impression card, as the CSDV2 holder does, but always
 * sizes the card by an aspect ratio. It also handles payload 3, which runs the base class's timed
 * pseudo progress on the scope given at construction.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_suggestion.databinding.ImpressionCardBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import kotlinx.coroutines.CoroutineScope

class CsdV3ViewHolder(
    private val binding: ImpressionCardBinding,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Int, BobbleContent, ContentMetadata?) -> Unit,
    scope: CoroutineScope?
) : CsdViewHolder(binding.root, scope) {
    override val contentView: BobbleContentView
        get() = binding.contentView

    /**
     * Inflated from the stub once, on first access. A failure gives null, and every use goes
     * through a safe call.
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
        // Checked in order 1, 2, 3; between 1 and 2 the later request wins, otherwise only the
        // first match applies. Each returns before the content is rebound.
        if (payloads.contains(1) && payloads.lastIndexOf(1) > payloads.lastIndexOf(2)) {
            progressBar?.isVisible = true
            return
        } else if (payloads.contains(2)) {
            progressBar?.isVisible = false
            return
        } else if (payloads.contains(3)) {
            showPseudoProgress()
            return
        }
        progressBar?.isVisible = false
        binding.contentView.contentRenderingContext = renderingContext
        binding.contentView.placeholder = placeholder
        content?.let {
            binding.contentView.setContent(content, metadata)
            binding.contentView.setOnClickListener {
                onContentClick(absoluteAdapterPosition, content, metadata)
            }
        }
        val layoutParams = binding.cardView.layoutParams
        // The ratio is set only when the card sits in a ConstraintLayout; other parents keep their
        // own sizing.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Uses the ratio the content gives for this metadata first. If metadata is null or
            // that lookup gives null, it uses the content's own ratio. If content is null or no
            // ratio is found, it uses 1:1.
            layoutParams.dimensionRatio = content?.let { c -> metadata?.let { c.getAspectRatio(it) } ?: c.aspectRatio } ?: "1:1"
        }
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
