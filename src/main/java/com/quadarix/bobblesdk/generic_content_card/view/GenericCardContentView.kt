/*
 * Renders one generic content card. It is a ConstraintLayout that inflates its layout once and, on
 * each loadView call, fills an optional preview image, title, body and subtext, hiding the parts
 * that are empty. Guidelines and the subtitle's top constraint are moved so the remaining parts
 * close up. Colors are applied only when the content names a dark-theme setting.
 */
package com.quadarix.bobblesdk.generic_content_card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent
import com.quadarix.bobblesdk.genericcontent.GenericContentDimens
import com.quadarix.bobblesdk.genericcontent.databinding.GenericContentCardBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GenericCardContentView(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Inflated with this view as the parent, so the card's children sit directly inside this
     * layout; previewImage and every loadView step read from this binding.
     */
    val binding = GenericContentCardBinding.inflate(LayoutInflater.from(context), this)
    val previewImage: GlideImageView = binding.imageView
    /**
     * Pixel sizes are read lazily from dimension resources on first use and passed to
     * TextUtil.parseHtmlWithTextSize for each text part.
     */
    private val defaultTitleSize by lazy { (context.resources.getDimension(GenericContentDimens.iconSize)).toInt() }
    private val defaultBodySize by lazy { (context.resources.getDimension(GenericContentDimens.titleTextSize)).toInt() }
    private val defaultSubTextSize by lazy { (context.resources.getDimension(GenericContentDimens.titleTextSize)).toInt() }
    suspend fun loadView(genericCardContent: GenericCardContent, contentMetadata: ContentMetadata?) {
        // All work runs on the main thread because it changes views, so callers may suspend from
        // any dispatcher.
        withContext(Dispatchers.Main){
            val content = genericCardContent.genericCardContent
            // A null or empty preview URL hides the image card; otherwise the URL is loaded, and
            // null metadata passes null for showStatic.
            genericCardContent.previewUrl.ifNotNullAndEmpty(ifNotEmpty = {
                binding.cardView.visibility = View.VISIBLE
                previewImage.launch(this@withContext) {
                    previewImage.setImageUrl(it, showStatic = contentMetadata?.showStaticContent)
                }
            }, ifEmpty = {
                binding.cardView.visibility = View.GONE
            })
            // Here and below, a text color changes only when darkTheme is set and the color
            // resolves; otherwise a reused view keeps its earlier color.
            content.title.ifNotNullAndEmpty(ifNotEmpty = {
                binding.titleView.visibility = View.VISIBLE
                binding.titleView.text = TextUtil.parseHtmlWithTextSize(it,defaultTitleSize)
                if(genericCardContent.darkTheme != null) content.titleTextColor?.getColor(genericCardContent.darkTheme!!)?.let{theme->
                    binding.titleView.setTextColor(theme)
                }
            }, ifEmpty = {
                binding.titleView.visibility = View.GONE
            })
            // With a body, the subtitle hangs below topGuideline; without one, it hangs directly
            // below the title, so no gap is left for the hidden body.
            content.body.ifNotNullAndEmpty(ifNotEmpty = {
                binding.descriptionView.visibility = View.VISIBLE
                val params = binding.subtitleView.layoutParams as LayoutParams
                params.topToBottom = binding.topGuideline.id
                binding.subtitleView.layoutParams = params
                binding.descriptionView.text = TextUtil.parseHtmlWithTextSize(it, defaultBodySize)
                if(genericCardContent.darkTheme != null) content.bodyTextColor?.getColor(genericCardContent.darkTheme!!)?.let{theme->
                    binding.descriptionView.setTextColor(theme)
                }
            }, ifEmpty = {
                binding.descriptionView.visibility = View.GONE
                val params = binding.subtitleView.layoutParams as LayoutParams
                params.topToBottom = binding.titleView.id
                binding.subtitleView.layoutParams = params
            })
            // With subtext, the guideline sits at 80% of the height, leaving the bottom fifth for
            // it; without subtext, it moves to 100%.
            content.subtext.ifNotNullAndEmpty(ifNotEmpty = {
                binding.topGuideline.setGuidelinePercent(.8f)
                binding.subtitleView.visibility = View.VISIBLE
                binding.subtitleView.text = TextUtil.parseHtmlWithTextSize(it,defaultSubTextSize)
                if(genericCardContent.darkTheme != null) content.subTextColor?.getColor(genericCardContent.darkTheme!!)?.let{theme->
                    binding.subtitleView.setTextColor(theme)
                }
            }, ifEmpty = {
                binding.subtitleView.visibility = View.GONE
                binding.topGuideline.setGuidelinePercent(1f)
            })

            // Tints the existing background drawable; if the layout has no background, nothing
            // happens.
            if(genericCardContent.darkTheme != null) content.backgroundColor?.getColor(genericCardContent.darkTheme!!)?.let{color->
                binding.impressionLayout.background?.setTint(
                    color
                )
            }
           // A null percentage leaves the guideline where it was. Otherwise a value such as 0.4
           // places it at 40% when a preview URL exists, and at 0 when there is none.
           content.assetWidthPercentage?.toFloat()?.let{
               val params = binding.bottomGuideline.layoutParams as LayoutParams
               params.guidePercent = if(genericCardContent.previewUrl.isNullOrEmpty()) 0f
               else it
               binding.bottomGuideline.layoutParams = params
           }
        }

    }


}
