/*
 * Renders a product card with a main image, a small sub-type icon and up to three text lines
 * inside an impression-tracking constraint layout. setContent is the entry point: it chooses one
 * of two container layouts, loads both images through Glide, and sizes the sub-type icon from the
 * two aspect ratios. It then either shows text sized by CardLayoutCalculator or hides all text
 * when the title is empty. configureCardUI hands the aspect ratio and texts to the calculator and
 * applies the resulting widths, line limits and pixel font sizes to the text views.
 * updateTitlesOnly reruns only that text step on the existing binding, leaving images and layout
 * untouched.
 */
package com.quadarix.smart_suggestions.products_card_ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ProductDetailBinding
import com.quadarix.smart_suggestions.R.color as ColorRes
import com.quadarix.smart_suggestions.R.dimen as DimenRes
import com.quadarix.smart_suggestions.R.drawable as DrawableRes
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import ads.velvitec.getDimensionFloat

class ProductsCardView constructor(
    currentContext: Context,
    attrs: AttributeSet? = null
) : ImpressionConstraintLayout(currentContext, attrs) {

    /**
     * Inflated into this view at construction; every method below works on this single binding.
     */
    private val binding = ProductDetailBinding.inflate(layoutInflater, this)
    /**
     * One calculator instance is reused by every configureCardUI call.
     */
    private val productsCardsUiProcessor = CardLayoutCalculator()

    /**
     * All three text views share one max width from the calculator. Title and subtitle get
     * computed line limits and font sizes, while the CTA line is fixed at one line and keeps its
     * layout font size.
     */
    private fun configureCardUI(
        binding: ProductDetailBinding,
        title: Spanned?,
        subTitle: Spanned?,
        ctaText: Spanned?,
        iconAspectRatio: Float
    ) {
        val processingAttrs = ProcessingAttributes(
            iconAspectRatio,
            title,
            subTitle,
            ctaText
        )
        val processedAttributes = productsCardsUiProcessor.computeAttributes(processingAttrs)

        binding.apply {
            priceText.maxWidth = processedAttributes.maxWidth
            descriptionText.maxWidth = processedAttributes.maxWidth
            titleText.maxWidth = processedAttributes.maxWidth

            titleText.maxLines = processedAttributes.titleMaxLine
            priceText.maxLines = processedAttributes.subtitleMaxLines
            descriptionText.maxLines = 1

            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, processedAttributes.titleFontSizeInPx)
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, processedAttributes.subTitleFontSizeInPx)

            titleText.text = title
            priceText.text = subTitle
            descriptionText.text = ctaText

            // Posted to run later on the view's message queue, so the logged width comes from a
            // later layout pass. Nothing is logged unless LogKeeper is enabled.
            titleText.post {
                if (LogKeeper.enabled) LogKeeper.addLog(
                    LogKeeper.Log(
                        "QuickSearchView",
                        "configureCardUI: width: ${titleText.width}  text: ${titleText.text} subtext: ${priceText.text}  cta: ${descriptionText.text}",
                        null
                    )
                )
            }
        }
    }

    /**
     * Loads the image and shows the view only when Glide can use the context and the URL is
     * non-empty; otherwise the view is set to GONE. The corner radius is applied in both cases and
     * defaults to the imageCornerRadius dimension.
     */
    private fun loadGivenImage(
        aspectRatio: Float,
        view: ShapeableImageView,
        context: Context,
        url: String?,
        shouldSetAspectRatio: Boolean = true,
        cornerRadius: Float = getDimensionFloat(DimenRes.imageCornerRadius),
    ) {
        if (GeneralUtils.isValidContextForGlide(context) && !url.isNullOrEmpty()) {
            if (shouldSetAspectRatio) {
                setAspectRatio(view, aspectRatio)
            }
            Glide.with(context)
                .load(url)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, ColorRes.imagePlaceholder)))
                .into(view)
            view.visibility = VISIBLE
        } else {
            view.visibility = GONE
        }
        view.shapeAppearanceModel = view.shapeAppearanceModel.toBuilder().setAllCornerSizes(cornerRadius).build()
    }

    /**
     * A width of 0 plus a dimensionRatio lets ConstraintLayout derive the width from the height.
     * For example, ratio 1.5 becomes "1.5:1", so a 40 px tall image is 60 px wide.
     */
    private fun setAspectRatio(view: ImageView, aspectRatio: Float) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = "$aspectRatio:1"
        layoutParams.width = 0.dp
        view.layoutParams = layoutParams
    }

    /**
     * Starts as a square of subTypeIconSize, then stretches one side by the sub-type ratio. Wide
     * icons grow in width, capped at 100 dp times the main icon ratio; tall icons grow in height,
     * capped at 100 dp. With a 16 px base, ratio 2 gives 32 px wide unless the cap is lower, and
     * ratio 0.5 gives 32 px tall. A ratio of 0 divides to infinity and is then capped at 100 dp.
     */
    private fun updateSubTypeIconAspectRatio(
        subTypeIconAspectRatio: Float,
        iconAspectRatio: Float,
        view: ShapeableImageView
    ) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = getDimensionFloat(DimenRes.subTypeIconSize).toInt()
        layoutParams.width = getDimensionFloat(DimenRes.subTypeIconSize).toInt()
        val minWidth = 100.dp

        val minWidthSubTypeIcon = minWidth.toFloat() * iconAspectRatio
        if (subTypeIconAspectRatio >= 1f) {
            layoutParams.width = (getDimensionFloat(DimenRes.subTypeIconSize) * subTypeIconAspectRatio).coerceAtMost(
                minWidthSubTypeIcon).toInt()
        } else {
            layoutParams.height = (getDimensionFloat(DimenRes.subTypeIconSize) / subTypeIconAspectRatio).coerceAtMost(
                minWidth.toFloat()).toInt()
        }
        view.layoutParams = layoutParams
    }

    /**
     * Shows or hides the three text views together and returns the shared binding.
     */
    private fun updateViewsForOnlyImageContent(isOnlyImage: Boolean): ProductDetailBinding {
        binding.apply {
            if (isOnlyImage) {
                titleText.visibility = GONE
                priceText.visibility = GONE
                descriptionText.visibility = GONE
            } else {
                titleText.visibility = VISIBLE
                priceText.visibility = VISIBLE
                descriptionText.visibility = VISIBLE
            }
            return this
        }
    }

    /**
     * In the override layout, the container gets a fixed width, uniform padding and the overridden
     * background, and the image fills the width, centred. Otherwise the container wraps its
     * content with no padding and the default background, and the image keeps its own width,
     * aligned to the start. Both images are loaded before the text step.
     */
    fun setContent(item: ProductsCardUiPayload, shouldOverrideAspectRatio: Boolean = false): ProductDetailBinding {
        return binding.apply {
            // Apply layout configuration based on content type
            if (shouldOverrideAspectRatio) {
                // Reassigning the params is what makes the width change take effect.
                container.layoutParams = (container.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = getDimensionFloat(DimenRes.overriddenCardWidth).toInt()
                }
                container.apply {
                    setPadding(
                        getDimensionFloat(DimenRes.overriddenCardPadding).toInt(),
                        getDimensionFloat(DimenRes.overriddenCardPadding).toInt(),
                        getDimensionFloat(DimenRes.overriddenCardPadding).toInt(),
                        getDimensionFloat(DimenRes.overriddenCardPadding).toInt()
                    )
                    background = ContextCompat.getDrawable(context, DrawableRes.cardBackgroundOverridden)
                }

                image.apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setBackgroundColor(ContextCompat.getColor(context, ColorRes.iconBackground))
                }
                (image.layoutParams as? ConstraintLayout.LayoutParams)?.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                container.layoutParams = (container.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    // MATCH_PARENT is -1, the same value ConstraintLayout uses for an unset
                    // constraint, so this clears any end-to-start anchor.
                    endToStart = ViewGroup.LayoutParams.MATCH_PARENT
                }
                container.apply {
                    setPadding(
                        0,
                        0,
                        0,
                        0
                    )
                    background = ContextCompat.getDrawable(context, DrawableRes.cardBackgroundDefault)
                }
                image.scaleType = ImageView.ScaleType.FIT_START
                image.setPadding(0.dp, 0.dp, 0.dp, 0.dp)
                (image.layoutParams as? ConstraintLayout.LayoutParams)?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val iconAspectRatio = item.iconAspectRatio
            loadGivenImage(
                iconAspectRatio,
                image,
                context,
                item.iconUrl,
                shouldSetAspectRatio = !shouldOverrideAspectRatio
            ) // !shouldOverrideApsectRatio is used for shouldSetAspectRatio because if we are overriding aspect ratio then we should always return false else shouldSetAspectRatio will be always true in previous case
            val subTypeIconAspectRatio = item.subTypeIconAspectRatio

            // Must run before the icon load below, which passes shouldSetAspectRatio = false and
            // relies on the params set here.
            updateSubTypeIconAspectRatio(
                subTypeIconAspectRatio,
                iconAspectRatio,
                icon
            )

            // Uses the subTypeIconCornerRadius dimension instead of the default radius.
            loadGivenImage(
                subTypeIconAspectRatio,
                icon,
                context,
                item.subTypeIcon,
                shouldSetAspectRatio = false,
                cornerRadius = getDimensionFloat(DimenRes.subTypeIconCornerRadius)
            )

            // Check if we have valid text content
            if (item.title.isNullOrEmpty().not()) {
                // Text views are made visible again before sizing, because an earlier bind with an
                // empty title may have hidden them.
                updateViewsForOnlyImageContent(false)
                configureCardUI(
                    this,
                    item.title,
                    item.subTitle,
                    item.ctaText,
                    iconAspectRatio = iconAspectRatio
                )
            } else {
                // With a null or empty title, all three text views are hidden, even if the payload
                // carries a subtitle or CTA.
                updateViewsForOnlyImageContent(true)
            }
        }
    }

    /**
     * Reapplies only text sizing and content without changing visibility, so text hidden by an
     * earlier empty-title setContent stays hidden.
     */
    fun updateTitlesOnly(productsCardUiPayload: ProductsCardUiPayload) {
        configureCardUI(
            binding,
            productsCardUiPayload.title,
            productsCardUiPayload.subTitle,
            productsCardUiPayload.ctaText,
            iconAspectRatio = productsCardUiPayload.iconAspectRatio
        )
    }
}
