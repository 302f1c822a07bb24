/*
 * Decides whether and how to show a call-to-action on a suggestion card. applyCtaVisibility hides
 * the button and arrow for DISABLE. Otherwise bindCtaContent picks the high-confidence or generic
 * UI configuration, then its light or dark variant from the host app's theme. An "image" type
 * shows the arrow view loaded with a remote image, and any other type shows a text button with a
 * rounded, configured background. Both paths re-link the title's end to the visible CTA view
 * through a ConstraintSet, and colour strings that fail to parse are dropped.
 */
package ads.velvitec

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.binding.SuggestionCardBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import java.io.File
object PlayStoreCtaBinder {

fun applyCtaVisibility(
    playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings,
    playStoreCtaVisibilityOptions: PlayStoreCtaVisibility,
    viewBinding: SuggestionCardBinding
) {
    // Only DISABLE hides the CTA; every other value goes to bindCtaContent, which itself decides
    // between the high-confidence and generic configuration.
    when (playStoreCtaVisibilityOptions) {
        PlayStoreCtaVisibility.DISABLE -> {
            // Hide CTA views
            viewBinding.ctaButton.visibility = View.INVISIBLE
            // INVISIBLE keeps both views' space in the layout, so the title's constraints stay as
            // they were last set.
            viewBinding.actionArrow.visibility = View.INVISIBLE
        }

        else ->{
            bindCtaContent(playStoreTypingStateCtaSettings, playStoreCtaVisibilityOptions, viewBinding )
        }

    }
}

/**
 * Clones the layout's current constraints and drops the start view's END and the end view's START
 * anchors. It then links start-end to end-start with the margin (6dp by default) and applies the
 * set back; both views need ids inside this ConstraintLayout.
 */
private fun linkViewsBelow(startView: View, endView: View, layout: ConstraintLayout, margin: Int = 6.dp) {
    ConstraintSet().apply {
        clone(layout)

        // Clear existing horizontal constraints
        clear(startView.id, ConstraintSet.END)
        clear(endView.id, ConstraintSet.START)

        // Configure constraints
        connect(startView.id, ConstraintSet.END, endView.id, ConstraintSet.START, margin)

        applyTo(layout)
    }
}

private fun bindCtaContent(
    settings: PlayStoreTypingStateCtaSettings,
    visibility: PlayStoreCtaVisibility,
    binding: SuggestionCardBinding,
) {
    // Any value other than HIGH_CONFIDENCE, such as GENERIC, falls to genericUiConfiguration.
    val isHighConfidence = visibility == PlayStoreCtaVisibility.HIGH_CONFIDENCE
    // The theme is read on every bind; if the configuration or its theme variant is null, nothing
    // is bound and the views keep their previous state.
    val isLightTheme = DirectAdsSDK.adsAppInterface.isLightTheme()

    // Retrieve UI configuration based on confidence level
    val uiConfig = if (isHighConfidence) settings.highConfidenceUiConfiguration
    else settings.genericUiConfiguration

    // Retrieve theme-specific content based on light/dark mode
    val themeContent = if (isLightTheme) uiConfig?.lightTheme else uiConfig?.darkTheme

    // Bind content if theme content exists
    themeContent?.let { content ->
        if (uiConfig?.type == "image") {
            bindImageCta(binding, content.imageUrl)
        } else {
            // Any type other than exactly "image", including null, renders the text CTA, with text
            // from the configuration and colours from the theme variant.
            bindTextCta(binding, uiConfig?.text, content.backgroundColor, content.textColor)
        }
    }

}

/**
 * Builds a rectangle with 20dp corners; with a null colour no fill is set, replacing whatever
 * background the view had.
 */
fun setRoundedBackground(view: View, backgroundColor: Int?) {
    val shape = GradientDrawable().apply {
        this.shape = GradientDrawable.RECTANGLE
        cornerRadius = 20.dp.toFloat()
        backgroundColor?.let { setColor(it) }
    }
    view.setBackgroundDrawable(shape)
}

private fun bindTextCta(
    binding: SuggestionCardBinding,
    text: String?,
    backgroundColor: String?,
    textColor: String?
) {
    // GONE takes the arrow out of the layout so the title is linked only to the button.
    binding.actionArrow.visibility = View.GONE
    binding.ctaButton.visibility = View.VISIBLE
    linkViewsBelow(binding.tvMainTitle, binding.ctaButton, binding.impressionParentLayout)

    // Set text
    binding.ctaButton.text = text

    // Set background color
    val backgroundColorInt =
        backgroundColor.runCatching { Color.parseColor(backgroundColor) }.getOrNull()
    // A null or unparsable string (parseColor expects forms like "#RRGGBB") yields null, so the
    // rounded shape is drawn without fill.
    backgroundColorInt.let { setRoundedBackground(binding.ctaButton, backgroundColorInt) }

    // Set text color
    textColor.runCatching { Color.parseColor(textColor) }.getOrNull()?.let {
        // An invalid text colour leaves the button's current text colour unchanged.
        binding.ctaButton.setTextColor(it)
    }
}

private fun bindImageCta(
    binding: SuggestionCardBinding,
    url: String?
) {
    // The arrow is shown before the download ends, so it shows whatever drawable it already held
    // until the new image arrives.
    binding.actionArrow.visibility = View.VISIBLE
    binding.ctaButton.visibility = View.GONE
    linkViewsBelow(binding.tvMainTitle, binding.actionArrow, binding.impressionParentLayout)

    // Load image asynchronously
    Glide.with(binding.root.context)
        .asFile()
        .load(url)
        .skipMemoryCache(true)
        .into(object : CustomTarget<File>() {
            // The URL is first downloaded to a file, skipping the memory cache, and that file is
            // then decoded into the arrow by a second Glide request.
            override fun onResourceReady(
                resource: File, transition: Transition<in File>?
            ) {
                Glide.with(binding.root.context).load(resource).into(binding.actionArrow)
            }

            // Nothing is held here to release, since the arrow receives its image through its own
            // request.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // On a failed download the arrow is hidden but keeps its space, and the title
                // stays linked to it.
                binding.actionArrow.visibility = View.INVISIBLE
            }
        } )
}
}
