/*
 * Shows up to two call-to-action buttons under a story and rebuilds them each time `story` is
 * assigned. The story-typed `configureButtonCTA` picks a source by story type: ElviZo stories hand
 * their `CtaStory.ctas` list to the list overload, while ContentStory reads `ctaDetails.items`
 * itself. In both paths the first item styles `shareButton`, the second styles `downloadButton`
 * and shows the separator, and any later items are ignored. Content-story clicks pass the item's
 * deeplink to `deeplinkListener`. Ad clicks first fill share fields on the current story and then
 * call `dalnoTroCTAClick`. Both listeners are read at click time, so they can be set before or
 * after `story`.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories_ui.R.drawable as StoriesDrawableRes
import com.quadarix.bobblesdk.stories_ui.databinding.StoryBottomBarBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.ElviZoClickListener
import com.quadarix.bobblesdk.stories_ui.story_ads.applyShareUrl
import com.quadarix.bobblesdk.stories_ui.utils.setThrottledClickListener

internal class StoryBottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Every assignment reruns configuration, even of the same story. Null matches neither `is`
     * branch, so it reaches the `else` throw; the catch prints it and the buttons keep their
     * previous state.
     */
    var story: Story? = null
        set(value) {
            field = value
            configureButtonCTA(story = value)
        }

    /**
     * Receives clicks on ad CTA buttons; when null at click time, an ad button click does nothing.
     */
    var dalnoTroCTAClick: ElviZoClickListener? = null
    /**
     * Receives the deeplink of the content-story CTA item that was tapped; the deeplink itself may
     * be null.
     */
    var deeplinkListener: ((deeplink: String?) -> Unit)? = null

    /**
     * Passing `this` as parent puts the inflated bar's views inside this ConstraintLayout.
     */
    private val binding =
        StoryBottomBarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Share story to add description
     */
    val shareStoryDescription: AppCompatTextView get() = binding.shareStoryDescription

    /**
     * Configure buttons and CTA on story for content card and ads
     * @param story story to configure
     */
    private fun configureButtonCTA(story: Story?) {
        val views = binding
        // An exception thrown partway, such as `Color.parseColor` rejecting a malformed color
        // string or the cast at the ContentStory branch failing, stops configuration where it is
        // and leaves earlier view changes in place.
        try {
            when (story) {
                is Story.ElviZo -> {
                    // The safe cast means two cases end the same way: a `bobbleStory` that is not
                    // a `CtaStory`, or one whose `ctas` is null. Both hide both buttons.
                    val adCta = (story.bobbleStory as? CtaStory)?.ctas
                    if (adCta == null) {
                        views.shareButton.visibility = View.GONE
                        views.downloadButton.visibility = View.GONE
                    } else {
                        configureButtonCTA(adCta = adCta)
                    }
                }
                is Story.ContentStory -> {
                    // This is a hard cast, so a non-`CtaStory` payload throws ClassCastException,
                    // which the catch below prints.
                    val ctaStory = story.bobbleStory as CtaStory
                    // Everything is hidden first, so a null `ctaDetails` or an empty item list
                    // leaves the bar showing nothing.
                    views.shareButton.visibility = View.GONE
                    views.downloadButton.visibility = View.GONE
                    views.shareStoryDescription.visibility = View.GONE

                    ctaStory.ctaDetails?.let { ctaDetails ->
                        val ctaItems = ctaDetails.items ?: emptyList()

                        // Example: two items put item 0 on the share button and item 1 on the
                        // download button. One item shows only the share button. Three items
                        // behave like two.
                        if (ctaItems.size >= 1) {
                            val button = ctaItems[0]
                            // The download button and separator are hidden here for the one-item
                            // case; the size-two block below shows them again.
                            views.downloadButton.visibility = View.GONE
                            views.buttonSeparator.visibility = View.GONE
                            views.shareButton.visibility = View.VISIBLE

                            if (!button.text.isNullOrEmpty()) {
                                views.shareButtonText.text = button.text
                                views.shareButtonText.visibility = View.VISIBLE
                                // White is used only when the color is null; a non-null but
                                // malformed string makes `parseColor` throw.
                                views.shareButtonText.setTextColor(
                                    Color.parseColor(
                                        button.normalStateDetails?.textColor
                                            ?: "#FFFFFF"
                                    )
                                )
                            } else views.shareButtonText.visibility = View.GONE

                            // The shared rounded drawable is set before the tint, so the tint
                            // colors this drawable.
                            views.shareButton.background = ContextCompat.getDrawable(
                                context,
                                StoriesDrawableRes.ctaButtonBackground
                            )

                            views.shareButton.backgroundTintList = ColorStateList.valueOf(
                                Color.parseColor(
                                    button.normalStateDetails?.backgroundColor
                                        ?: "#212121"
                                )
                            )

                            // An empty or null URL hides the icon instead of loading it.
                            if (!button.iconURL.isNullOrEmpty()) {
                                Glide.with(context).load(button.iconURL)
                                    .into(views.shareButtonIcon)
                                views.shareButtonIcon.visibility = View.VISIBLE
                            } else views.shareButtonIcon.visibility = View.GONE

                            // The lambda captures this item, so a later click sends this item's
                            // deeplink, which may be null.
                            views.shareButton.setThrottledClickListener {
                                deeplinkListener?.invoke(button.deeplink)
                            }
                        }

                        // This block runs only when a second item exists and then shows the
                        // download button together with the separator.
                        if (ctaItems.size >= 2) {
                            views.downloadButton.visibility = View.VISIBLE
                            views.buttonSeparator.visibility = View.VISIBLE

                            val button = ctaItems[1]

                            if (!button.text.isNullOrEmpty()) {
                                views.downloadButtonText.visibility = View.VISIBLE
                                views.downloadButtonText.text = button.text
                                views.downloadButtonText.setTextColor(
                                    Color.parseColor(
                                        button.normalStateDetails?.textColor
                                            ?: "#000000"
                                    )
                                )
                            } else views.downloadButtonText.visibility = View.GONE

                            views.downloadButton.background = ContextCompat.getDrawable(
                                context,
                                StoriesDrawableRes.ctaButtonBackground
                            )
                            // When the color is missing, both text and background fall back to
                            // black.
                            views.downloadButton.backgroundTintList =
                                ColorStateList.valueOf(
                                    Color.parseColor(
                                        button.normalStateDetails?.backgroundColor
                                            ?: "#000000"
                                    )
                                )
                            if (!button.iconURL.isNullOrEmpty()) {
                                Glide.with(context).load(button.iconURL)
                                    .into(views.downloadButtonIcon)
                                views.downloadButtonIcon.visibility = View.VISIBLE
                            } else views.downloadButtonIcon.visibility = View.GONE

                            // Same click handling as the share button, but with the second item's
                            // deeplink.
                            views.downloadButton.setThrottledClickListener {
                                deeplinkListener?.invoke(button.deeplink)
                            }
                        }
                    }
                }

                else -> throw IllegalStateException("Only ContentStory allowed")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Configure buttons and CTA on story for story ads
     * @param adCta ads call to action list
     */
    private fun configureButtonCTA(adCta: List<Cta>?) {
        // Handles ad CTA lists; the same two-slot layout as content stories, read from `Cta`
        // fields.
        val views = binding
        try {
            // The bar is reset before the null check, so a null list leaves the share and download
            // buttons and the description hidden.
            views.shareButton.visibility = View.GONE
            views.downloadButton.visibility = View.GONE

            views.shareStoryDescription.visibility = View.GONE

            if (adCta == null) return

            if (adCta.size >= 1) {
                val button = adCta[0]
                views.downloadButton.visibility = View.GONE
                views.buttonSeparator.visibility = View.GONE
                views.shareButton.visibility = View.VISIBLE

                // `text` is used here with `isNotEmpty()` and no null check; an empty string hides
                // the label.
                if (button.text.isNotEmpty()) {
                    views.shareButtonText.text = button.text
                    views.shareButtonText.visibility = View.VISIBLE
                    views.shareButtonText.setTextColor(Color.parseColor(button.textColor ?: "#FFFFFF"))
                } else views.shareButtonText.visibility = View.GONE

                views.shareButton.background = ContextCompat.getDrawable(
                    context,
                    StoriesDrawableRes.ctaButtonBackground
                )

                views.shareButton.backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        button.backgroundColor
                            ?: "#212121"
                    )
                )

                // As for content stories, the icon is loaded only when the source is non-empty and
                // is otherwise hidden.
                if (!button.iconSource.isNullOrEmpty()) {
                    Glide.with(context).load(button.iconSource).into(views.shareButtonIcon)
                    views.shareButtonIcon.visibility = View.VISIBLE
                } else views.shareButtonIcon.visibility = View.GONE

                // `story` is read when the click happens, not when the button was configured, so
                // the listener sees whichever story is current at that moment.
                views.shareButton.setThrottledClickListener {
                    dalnoTroCTAClick?.let { listener ->
                        val currentStory = story ?: return@let
                        // Ad stories carry the CTA's share text and target package
                        (currentStory as? Story.ElviZo)?.let { ad ->
                            val placementId =
                                ad.bobbleStory.velviTecStoryResponsePayload?.placementId
                            // A null `shareText` on the CTA sets the ad's share text to null.
                            // Otherwise `applyShareUrl` builds it from `shareUrl` and the
                            // payload's placement id, which may itself be null.
                            ad.shareText = button.shareText?.let {
                                it.applyShareUrl(button.shareUrl, placementId)
                            }
                            ad.sharePackageName = button.sharePackageName
                        }
                        // This call runs for any non-null current story, even one that is not
                        // ElviZo and so got no share fields filled in.
                        listener.onCtaClicked(button, currentStory)
                    }
                }
            }

            // The second CTA fills the download slot and shows the separator; any items after
            // index 1 are not shown.
            if (adCta.size >= 2) {
                views.downloadButton.visibility = View.VISIBLE
                views.buttonSeparator.visibility = View.VISIBLE

                val button = adCta[1]

                if (button.text.isNotEmpty()) {
                    views.downloadButtonText.visibility = View.VISIBLE
                    views.downloadButtonText.text = button.text
                    views.downloadButtonText.setTextColor(Color.parseColor(button.textColor ?: "#000000"))
                } else views.downloadButtonText.visibility = View.GONE

                views.downloadButton.background = ContextCompat.getDrawable(
                    context,
                    StoriesDrawableRes.ctaButtonBackground
                )
                views.downloadButton.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(button.backgroundColor ?: "#000000"))
                if (!button.iconSource.isNullOrEmpty()) {
                    Glide.with(context).load(button.iconSource).into(views.downloadButtonIcon)
                    views.downloadButtonIcon.visibility = View.VISIBLE
                } else views.downloadButtonIcon.visibility = View.GONE

                // Same click flow as the share button, but passing the second CTA and writing its
                // share fields.
                views.downloadButton.setThrottledClickListener {
                    dalnoTroCTAClick?.let { listener ->
                        val currentStory = story ?: return@let
                        // Ad stories carry the CTA's share text and target package
                        (currentStory as? Story.ElviZo)?.let { ad ->
                            val placementId =
                                ad.bobbleStory.velviTecStoryResponsePayload?.placementId
                            ad.shareText = button.shareText?.let {
                                it.applyShareUrl(button.shareUrl, placementId)
                            }
                            ad.sharePackageName = button.sharePackageName
                        }
                        listener.onCtaClicked(button, currentStory)
                    }
                }
            }

        } catch (e: Exception) {
            // Failures such as an invalid color string are only printed, so the buttons stay
            // partly configured.
            e.printStackTrace()
        }
    }
}
