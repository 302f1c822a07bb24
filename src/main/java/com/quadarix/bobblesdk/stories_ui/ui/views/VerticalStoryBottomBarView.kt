/*
 * Renders the bottom bar of a vertical story: up to two CTA buttons plus download, edit and
 * more-options buttons. Callers wire clicks by assigning moreOptionsClick and playerListener, then
 * call one setCtaButtons overload per story. The plain overload routes CTA clicks to
 * playerListener. The ad overload routes them through FirstCtaClickHandler and
 * SecondCtaClickHandler to an ElviZoClickListener. Both overloads follow the same layout rules:
 * one CTA hides the second button and the divider, two or more show both, and a content-core
 * config flag can hide the edit button.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.stories.data.model.api.CtaDetailsItems
import com.quadarix.bobblesdk.stories.story_ads.ElviZoType
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalStoryBottomBarBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.ElviZoClickListener
import com.quadarix.bobblesdk.stories_ui.utils.setThrottledClickListener

internal class VerticalStoryBottomBarView
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    // Inflates the bar's layout with this view as the parent, so its children sit directly under
    // this ConstraintLayout.
    private val binding =
        VerticalStoryBottomBarBinding.inflate(LayoutInflater.from(context), this)

    var moreOptionsClick: ((View) -> Unit)? = null
        set(value) {
            // The listener reads moreOptionsClick when tapped rather than capturing value. Setting
            // the property to null later therefore makes taps do nothing instead of removing the
            // listener.
            binding.moreOptionsButton.setOnClickListener {
                moreOptionsClick?.invoke(it)
            }
            field = value
        }

    /**
     * Listener for clicks on the buttons of the story, like `download` and `edit`,
     * and on the CTA buttons (called with the CTA's type, deeplink and text)
     */
    var playerListener: ((String, String?, String?) -> Unit)? = null
        set(value) {
            // Download and edit report fixed action names with a null deeplink and text. These
            // lambdas read playerListener at tap time, so reassigning it later takes effect
            // without rebinding. Still, the setter must run once before these buttons respond at
            // all.
            with(binding) {
                downloadButton.setOnClickListener {
                    playerListener?.invoke("downloadStory", null, null)
                }
                editButton.setOnClickListener {
                    playerListener?.invoke("editStory", null, null)
                }
            }
            field = value
        }

    // INVISIBLE rather than GONE keeps the space of both CTA buttons, so the rest of the
    // constrained layout does not shift.
    fun hideBottomButtons() {
        binding.button1.visibility = View.INVISIBLE
        binding.button2.visibility = View.INVISIBLE
    }

    fun hideExtraButtons(){
        binding.editButton.visibility = View.INVISIBLE
        binding.moreOptionsButton.visibility = View.INVISIBLE
        binding.downloadButton.visibility = View.INVISIBLE

        // Pin the second CTA icon to the parent's end once the extra buttons are hidden
        val set = ConstraintSet().apply {
            // Cloning first copies every current constraint of this layout, so applyTo changes
            // only the one end connection instead of clearing the rest.
            clone(this@VerticalStoryBottomBarView)
            // In ConstraintSet, 0 is the parent id (PARENT_ID).
            connect(binding.button2Icon.id, ConstraintSet.END, 0, ConstraintSet.END)
        }
        set.applyTo(this@VerticalStoryBottomBarView)
    }

    // Restores visibility only; the end constraint set by hideExtraButtons is left in place.
    fun showExtraButtons() {
        binding.editButton.visibility = View.VISIBLE
        binding.moreOptionsButton.visibility = View.VISIBLE
        binding.downloadButton.visibility = View.VISIBLE
    }

    // A null or empty list leaves both buttons as they were. One item shows only button1, and two
    // or more show button1 and button2. Entries after index 1 are ignored, so three items give two
    // visible buttons and the third is unused.
    fun setCtaButtons(b: List<CtaDetailsItems>?, shares: String) {

        if (b != null && b.size >= 1) {
            // The second button is collapsed here and reopened below only when a second item
            // exists, so a single-CTA story never shows a second button left over from a previous
            // call.
            binding.button2.visibility = View.GONE
            binding.buttonDivider.visibility = View.GONE
            if (b[0].text.isNullOrEmpty().not()) {
                binding.button1Text.text = b[0].text
                binding.button1Text.visibility = View.VISIBLE
            } else {
                binding.button1Text.visibility = View.GONE
            }
            try {
                // Color.parseColor throws on a malformed string, and the catch lets setup
                // continue. If the text color fails to parse, the background tint is skipped too.
                // Missing state details fall back to black for both.
                binding.button1Text.setTextColor(Color.parseColor(b[0].normalStateDetails?.textColor ?: "#000000"))
                binding.button1.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(
                            b[0].normalStateDetails?.backgroundColor ?: "#000000",
                        ),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }
            // Glide loads the icon asynchronously; the icon view is made visible now and filled
            // when the load completes.
            if (b[0].iconURL.isNullOrEmpty().not()) {
                Glide.with(context)
                    .load(b[0].iconURL)
                    .into(binding.button1Icon)
                binding.button1Icon.visibility = View.VISIBLE
            } else {
                binding.button1Icon.visibility = View.GONE
            }
            // The click reads playerListener when tapped, so it may be assigned before or after
            // this call. A missing type becomes "blank" and a missing text becomes an empty
            // string.
            binding.button1.setThrottledClickListener {
                playerListener?.invoke(
                    b[0].type ?: "blank",
                    b[0].deeplink,
                    b[0].text ?: "",
                )
            }
        }
        // Applies the same styling to the second item and shows the divider again.
        if (b != null && b.size >= 2) {
            binding.button2.visibility = View.VISIBLE
            binding.buttonDivider.visibility = View.VISIBLE
            if (b[1].text.isNullOrEmpty().not()) {
                binding.button2Text.text = b[1].text
                binding.button2Text.visibility = View.VISIBLE
            } else {
                binding.button2Text.visibility = View.GONE
            }
            try {
                binding.button2Text.setTextColor(Color.parseColor(b[1].normalStateDetails?.textColor ?: "#000000"))
                binding.button2.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(
                            b[1].normalStateDetails?.backgroundColor
                                ?: "#000000",
                        ),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }
            if (b[1].iconURL.isNullOrEmpty().not()) {
                Glide.with(context)
                    .load(b[1].iconURL)
                    .into(binding.button2Icon)
                binding.button2Icon.visibility = View.VISIBLE
            } else {
                binding.button2Icon.visibility = View.GONE
            }
            binding.button2.setThrottledClickListener {
                playerListener?.invoke(
                    b[1].type ?: "blank",
                    b[1].deeplink,
                    b[1].text ?: "",
                )
            }
        }
        // This only ever hides. When the flag is off or the config is absent, the edit button
        // keeps whatever visibility it already had.
        val contentCoreConfig = ContentCoreSDK.contentCoreConfig
        val storyConfig = contentCoreConfig?.storyConfig
        val hideReact =
            contentCoreConfig != null && storyConfig != null && storyConfig.hideHeadIconOnStories
        if (hideReact) {
            binding.editButton.visibility = View.GONE
        }
    }

    // Overload for story ads. Clicks go to dalnoTroCTAClick instead of playerListener.
    fun setCtaButtons(
        ctaDetails: List<Cta>,
        storyPlacement: ElviZoType,
        dalnoTroCTAClick: ElviZoClickListener,
        story: Story,
    ) {
        // SOTD placements hide download, edit and more options and repin the second icon; every
        // other placement shows them again.
        if(storyPlacement==ElviZoType.SOTD) {
            hideExtraButtons()
        } else {
            showExtraButtons()
        }
        if(ctaDetails.isEmpty().not()) {
            binding.button2.visibility = View.GONE
            binding.buttonDivider.visibility = View.GONE
            // Cta.text is checked with isEmpty, so it is non-null here, unlike the text of the API
            // items.
            if (ctaDetails[0].text.isEmpty().not()) {
                binding.button1Text.text = ctaDetails[0].text
                binding.button1Text.visibility = View.VISIBLE
            } else {
                binding.button1Text.visibility = View.GONE
            }
            try {
                binding.button1Text.setTextColor(Color.parseColor(ctaDetails[0].textColor ?: "#000000"))
                binding.button1.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(
                            ctaDetails[0].backgroundColor ?: "#000000",
                        ),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }
            if (ctaDetails[0].iconSource.isNullOrEmpty().not()) {
                Glide.with(context)
                    .load(ctaDetails[0].iconSource)
                    .into(binding.button1Icon)
                binding.button1Icon.visibility = View.VISIBLE
            } else {
                binding.button1Icon.visibility = View.GONE
            }
            // The handler stores share text and package on an ElviZo story before notifying
            // dalnoTroCTAClick. It receives the whole list and picks index 0 itself.
            binding.button1.setThrottledClickListener(
                FirstCtaClickHandler(
                    dalnoTroCTAClick = dalnoTroCTAClick,
                    story = story,
                    ctaDetails = ctaDetails,
                ),
            )
        }
        if (ctaDetails.size >= 2) {
            binding.button2.visibility = View.VISIBLE
            binding.buttonDivider.visibility = View.VISIBLE
            if (ctaDetails[1].text.isEmpty().not()) {
                binding.button2Text.text = ctaDetails[1].text
                binding.button2Text.visibility = View.VISIBLE
            } else {
                binding.button2Text.visibility = View.GONE
            }
            try {
                binding.button2Text.setTextColor(Color.parseColor(ctaDetails[1].textColor ?: "#000000"))
                binding.button2.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(
                            ctaDetails[1].backgroundColor
                                ?: "#000000",
                        ),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }
            if (ctaDetails[1].iconSource.isNullOrEmpty().not()) {
                Glide.with(context)
                    .load(ctaDetails[1].iconSource)
                    .into(binding.button2Icon)
                binding.button2Icon.visibility = View.VISIBLE
            } else {
                binding.button2Icon.visibility = View.GONE
            }
            // Passes the whole list; SecondCtaClickHandler reads index 1, which this branch
            // guarantees exists.
            binding.button2.setThrottledClickListener(
                SecondCtaClickHandler(
                    dalnoTroCTAClick = dalnoTroCTAClick,
                    story = story,
                    ctaDetails = ctaDetails,
                ),
            )
        }
        // This runs after the SOTD choice, so even when showExtraButtons has run, the flag can
        // still hide the edit button on an ad.
        val contentCoreConfig = ContentCoreSDK.contentCoreConfig
        val storyConfig = contentCoreConfig?.storyConfig
        val hideReact =
            contentCoreConfig != null && storyConfig != null && storyConfig.hideHeadIconOnStories
        if (hideReact) {
            binding.editButton.visibility = View.GONE
        }
    }
}
