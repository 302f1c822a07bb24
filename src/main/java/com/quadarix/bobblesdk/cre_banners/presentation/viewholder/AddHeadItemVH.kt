/*
 * Binds one banner card in a RecyclerView for two kinds of content, an add-head suggestion and an
 * invite prompt, and leaves the card unchanged for any other content type. bind looks up an
 * optional style by the item's type, applies colors, aspect ratio and call-to-action text from it,
 * and then wires the call-to-action view (titleText) to a local handler. The add-head handler
 * swaps that view for an animation, reports an "add_head" event and downloads the suggested head
 * in the caller's coroutine scope, then calls onAddHeadClick and asks the SDK to refresh. The
 * invite handler hands off to BannerUtils.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.cre_banners.DrawableRes
import com.quadarix.bobblesdk.cre_banners.StringRes
import com.quadarix.bobblesdk.cre_banners.data.BannersRepositoryImpl
import com.quadarix.bobblesdk.cre_banners.databinding.CardBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * context is kept so the add-head failure path can reload the default title string after bind has
 * returned.
 */
internal class AddHeadItemVH(
    private val binding: CardBannerBinding,
    val context: Context
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Views are recycled, so bind resets the call-to-action state on every call. When no style is
     * found, only the subtitle, icon and click listener are set, and colors, ratio and text stay
     * as the view had them. With a null scope, a click only shows the animation and reports the
     * event.
     */
    fun bind(
        item: BannerContent,
        onBannerEvent: ((String, CarouselEvents) -> Unit)?,
        items: HashMap<String, Item>?,
        fromSticker: Boolean,
        scope: CoroutineScope?,
        onAddHeadClick: () -> Unit
    ) {
        // The style is null when items is null or has no entry for this item's type.
        val style = items?.get(item.type)
        // These two lines undo the loading state a previous bind of this holder may have left
        // behind.
        binding.titleText.visibility = View.VISIBLE
        binding.animationView.visibility = View.GONE
        // On success the button is left hidden with the animation showing; only the failure path
        // below or the next bind puts it back.
        val onAddHeadClicked = fun(contact: ContactCharacterSuggestions) {
            binding.titleText.visibility = View.INVISIBLE
            binding.animationView.visibility = View.VISIBLE
            // The event is sent before the download starts, so it is reported whether or not the
            // download later succeeds.
            onBannerEvent?.invoke("", CarouselEvents(ctaType = "add_head"))
            scope?.launch {
                try {
                    // A null contact name is passed as an empty string. onAddHeadClick and the
                    // refresh run only if this call returns without throwing.
                    BannersRepositoryImpl().downloadSuggestedHead(contact.serverId, contact.name ?: "")
                    onAddHeadClick()
                    ContentBannersSdk.reactToRefreshFlow(true)
                } catch (e: Exception) {
                    // Restore the button so the user can retry
                    binding.titleText.visibility = View.VISIBLE
                    // The failure path sets the text from the bannerTitle resource, not from the
                    // style text the button showed before.
                    binding.titleText.text = context.resources.getString(StringRes.bannerTitle)
                    binding.animationView.visibility = View.GONE
                }
            }
        }

        // fromSticker is passed on as isKeyboardView.
        val onInviteClicked = fun(item: InviteFriendItem) {
            BannerUtils.handleCtaTvClick(
                scope = scope,
                inviteItem = item,
                context = context,
                onBannerCtaClick = onBannerEvent,
                isKeyboardView = fromSticker,
            )
        }

        when (item) {
            is BannerContent.AddHeadContent -> {
                val data = item.data
                binding.subtitleText.text = data.name
                style?.let {
                    // The theme is checked on every bind. Card and inner layout get the same color
                    // so they match.
                    if (ContextUtils.isDarkMode(binding.root.context)) {
                        binding.card.setCardBackgroundColor(style.additionalDetails.darkThemeBackgroundColor)
                        binding.contentLayout.setBackgroundColor(style.additionalDetails.darkThemeBackgroundColor)
                    }else{
                        binding.card.setCardBackgroundColor(style.backgroundColor)
                        binding.contentLayout.setBackgroundColor(style.backgroundColor)
                    }
                    binding.titleText.backgroundTintList = ColorStateList.valueOf(style.additionalDetails.ctaBackgroundColor)
                    val params = binding.card.layoutParams
                    // The ratio is applied only when the card sits in a ConstraintLayout. For
                    // example, an aspectRatio of 1.5 becomes the string "1.5".
                    if (params is ConstraintLayout.LayoutParams) {
                        params.dimensionRatio = style.aspectRatio.toString()
                    }
                    // A non-empty style text, resolved for the locale, takes priority over the
                    // item's own button text.
                    if (style.additionalDetails.text.isNotEmpty()) {
                        binding.titleText.text = ContextUtils.resolveLocale(style.additionalDetails.text, binding.root.context)
                    } else {
                        binding.titleText.text = data.buttonText
                    }
                    // If reading or applying any color throws, the error is only logged, and the
                    // remaining text colors keep their earlier values.
                    try {
                        if (ContextUtils.isDarkMode(binding.root.context)) {
                            binding.titleText.setTextColor(style.additionalDetails.darkThemeCtaTextColor)
                            binding.subtitleText.setTextColor(style.additionalDetails.darkThemeTitleTextColor)
                        }else{
                            binding.titleText.setTextColor(style.additionalDetails.ctaTextColor)
                            binding.subtitleText.setTextColor(style.additionalDetails.titleTextColor)
                        }

                    } catch (e: Exception) {
                        BLog.d("AddHeadItemVH", "Color parsing error")
                    }
                }
                // Each bind sets a new click listener, replacing the one bound to a previous item.
                Glide.with(binding.container.context).load(data.imageUrl).into(binding.iconImage)
                binding.titleText.setOnClickListener {
                    onAddHeadClicked(data)
                }
            }
            is BannerContent.InviteContent -> {
                val data = item.data
                // This branch styles the card the same way as the add-head branch. Only the
                // fallback text, the icon and the click handler differ.
                binding.subtitleText.text = data.name
                style?.let {
                    if (ContextUtils.isDarkMode(binding.root.context)) {
                        binding.card.setCardBackgroundColor(style.additionalDetails.darkThemeBackgroundColor)
                        binding.contentLayout.setBackgroundColor(style.additionalDetails.darkThemeBackgroundColor)
                    }else{
                        binding.card.setCardBackgroundColor(style.backgroundColor)
                        binding.contentLayout.setBackgroundColor(style.backgroundColor)
                    }
                    binding.titleText.backgroundTintList = ColorStateList.valueOf(style.additionalDetails.ctaBackgroundColor)
                    val params = binding.card.layoutParams
                    if (params is ConstraintLayout.LayoutParams) {
                        params.dimensionRatio = style.aspectRatio.toString()
                    }
                    if (style.additionalDetails.text.isNotEmpty()) {
                        binding.titleText.text = ContextUtils.resolveLocale(style.additionalDetails.text, binding.root.context)
                    } else {
                        // Without style text, the button shows the bannerDescription string, not
                        // text from the item.
                        binding.titleText.text = binding.container.context.getString(StringRes.bannerDescription)
                    }
                    try {
                        if (ContextUtils.isDarkMode(binding.root.context)) {
                            binding.titleText.setTextColor(style.additionalDetails.darkThemeCtaTextColor)
                            binding.subtitleText.setTextColor(style.additionalDetails.darkThemeTitleTextColor)
                        }else{
                            binding.titleText.setTextColor(style.additionalDetails.ctaTextColor)
                            binding.subtitleText.setTextColor(style.additionalDetails.titleTextColor)
                        }

                    } catch (e: Exception) {
                        BLog.d("AddHeadItemVH", "Color parsing error")
                    }
                }
                // A fixed drawable is used here, replacing any image loaded by an earlier add-head
                // bind of this holder.
                binding.iconImage.setImageResource(DrawableRes.bannerDrawable)
                binding.titleText.setOnClickListener {
                    onInviteClicked(data)
                }
            }
            else -> Unit
        }
    }
}
