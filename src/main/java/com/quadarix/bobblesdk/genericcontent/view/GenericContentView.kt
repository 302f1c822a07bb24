/*
 * Shows one generic content item: a preview image, an optional icon and an optional call-to-action
 * text whose colours follow the current theme. loadView does all binding on the main dispatcher. A
 * tap on the call-to-action logs a click event and then asks the app controller to open its
 * deeplink, both under one generated flow id. Views are created and recycled through
 * GenericContentViewPool.
 */
package com.quadarix.bobblesdk.genericcontent.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.genericcontent.databinding.GenericContentTextBinding
import com.quadarix.bobblesdk.genericcontent.event.logGenericContentClickedEvent
import com.quadarix.bobblesdk.genericcontent.mandates.GenericBobbleContent
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenericContentView(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context,attributeSet) {

    /**
     * Inflating with this view as parent attaches the layout's children directly to it.
     */
    private val binding = GenericContentTextBinding.inflate(LayoutInflater.from(context),this)
    val previewImageView: GlideImageView = binding.imageView

    suspend fun loadView(content: GenericBobbleContent, metadata: ContentMetadata?, placementId:String?) {
        withContext(Dispatchers.Main) {
            // The preview load receives this withContext scope; showStatic is null when there is
            // no metadata.
            previewImageView.launch(this) {
                previewImageView.setImageUrl(content.previewUrl, showStatic = metadata?.showStaticContent)
            }
            // A non-null, non-empty title is loaded into the icon view; otherwise the icon is
            // hidden. When the context is not valid for Glide, the icon's visibility is left as it
            // was.
            content.title.ifNotNullAndEmpty({ iconImageUrl ->
                if(GeneralUtils.isValidContextForGlide(context)) {
                    Glide.with(context).load(iconImageUrl).placeholder(null).into(binding.iconView)
                    binding.iconView.visibility = View.VISIBLE
                }
            }, {
                binding.iconView.visibility = View.GONE
            })
            content.genericBobbleContent.cta?.let { cta ->
                binding.textView.visibility = View.VISIBLE
                binding.textView.text = cta.text
                // The theme wrapper may be null; each colour comes from the CTA for that theme,
                // else the theme's default, else the view keeps its current colour and tint.
                val themeAttr = BobbleCoreSDK.appController.getCurrentThemeWrapper()
                (cta.textColor?.pickForTheme(themeAttr) ?: themeAttr?.primaryTextColor)?.let { color ->
                    binding.textView.setTextColor(
                        color
                    )
                }
                (cta.backgroundColor?.pickForTheme(themeAttr) ?: themeAttr?.keyBackgroundColor)?.let { color ->
                    binding.textView.background?.setTint(
                        color
                    )
                }
                binding.textView.setOnClickListener {
                    // NonCancellable replaces the Job of the withContext scope, so the click
                    // coroutine still runs after loadView has returned and that scope has
                    // completed.
                    this.launch(NonCancellable) {
                        val flowId = UUID.randomUUID().toString()
                        logGenericContentClickedEvent(content,metadata,flowId,cta.deeplink,cta.clickTrackers ?: emptyList(),placementId)
                        // If no deeplink interface is present, only the event is logged. The
                        // placement here comes from metadata, empty when null, while the event
                        // uses the placementId argument.
                        BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                            BobbleCoreSDK.applicationContext,
                            cta.deeplink,
                            flowId,
                            metadata?.placementId.orEmpty(),
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.SUGGESTION_DRAWER
                            )
                        )
                    }
                }
            } ?: run {
                binding.textView.visibility = View.GONE
            }
        }
    }
}
