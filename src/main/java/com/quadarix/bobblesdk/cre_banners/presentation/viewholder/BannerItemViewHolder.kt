/*
 * Binds one banner card in a carousel. It picks the dark or light image URL by the current theme,
 * resolves it for the locale and loads it with Glide. It then sets the card's aspect ratio and
 * routes taps to onEvent with the keyboard or app deeplink, chosen by useKeyboard. Generic and
 * permission contents bring their own Item and also log impression trackers once per item id
 * through isImpressionSet and putImpression. The other listed types look their Item up by type in
 * the items map. A type matched by neither branch leaves the holder's views unchanged.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.bobblesdk.cre_banners.databinding.CardImageBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import kotlinx.coroutines.launch

internal class BannerItemViewHolder(private val binding : CardImageBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindItem(
        generalBannerItem: BannerContent,
        onEvent: ((String, CarouselEvents) -> Unit)?,
        items: HashMap<String, Item>?,
        useKeyboard: Boolean,
        isImpressionSet : (Int) -> Boolean,
        putImpression : (Int) -> Unit,
    ) {
        // The type string picks the branch. In the first branch the content subclass then decides,
        // by smart cast, where data comes from. The two calls are otherwise identical.
        when (generalBannerItem.type) {
            "grant_permission", "generic" -> {

                if (generalBannerItem is BannerContent.GenericContent) {
                    loadGenericItem(
                        binding.root,
                        generalBannerItem.type,
                        generalBannerItem.data,
                        binding.cardImageView,
                        binding.card,
                        binding.container,
                        useKeyboard,
                        onEvent,
                        isImpressionSet,
                        putImpression

                    )
                }
                if (generalBannerItem is BannerContent.GrantPermissionContent) {
                    loadGenericItem(
                        binding.root,
                        generalBannerItem.type,
                        generalBannerItem.data,
                        binding.cardImageView,
                        binding.card,
                        binding.container,
                        useKeyboard,
                        onEvent,
                        isImpressionSet,
                        putImpression
                    )
                }
            }

            "camera", "gallery", "load_more", "grant_permission_contacts" -> {
                // The map is keyed by the same type string, so "camera" fetches the camera Item. A
                // null map or a missing key falls to the else branch and hides the card.
                val item = items?.get(generalBannerItem.type)
                if (item != null) {
                    // This is set explicitly because a recycled holder may have been hidden with
                    // GONE for an earlier item.
                    binding.container.visibility = View.VISIBLE

                    if (ContextUtils.isDarkMode(binding.root.context)) {
                        Glide.with(binding.root.context)
                            .load(ContextUtils.resolveLocale(item.darkThemeImageURL,binding.root.context))
                            .into(binding.cardImageView)
                    } else {
                        Glide.with(binding.root.context)
                            .load(ContextUtils.resolveLocale(item.imageURL,binding.root.context))
                            .into(binding.cardImageView)
                    }
                    // The cast requires the card's parent to be a ConstraintLayout. A
                    // single-number ratio is width over height, so an aspectRatio of 1.5 on a 300
                    // px wide card gives 200 px of height.
                    val params = binding.card.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = "${item.aspectRatio}"

                    // These types wire only the click. No impression listener is set, so no
                    // impression trackers are logged for them here.
                    binding.container.setOnClickListener {
                        onDeeplinkClick(onEvent, useKeyboard, item, generalBannerItem, it)
                    }
                } else {
                    binding.container.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Shared by the generic and grant_permission contents. It does the same image, visibility and
     * ratio work as the map-driven branch, adds once-only impression logging, and reports taps
     * through onGenericClick.
     */
    private fun loadGenericItem(
        root: ImpressionConstraintLayout,
        type: String,
        item: Item,
        imageView: AppCompatImageView,
        card: CardView,
        container: ImpressionConstraintLayout,
        useKeyboard: Boolean,
        onEvent: ((String, CarouselEvents) -> Unit)?,
        isImpressionSet: (Int) -> Boolean,
        putImpression: (Int) -> Unit,
    ) {
        if (ContextUtils.isDarkMode(root.context)) {
            Glide.with(root.context)
                .load(ContextUtils.resolveLocale(item.darkThemeImageURL,binding.root.context))
                .into(imageView)
        } else {
            Glide.with(root.context)
                .load(ContextUtils.resolveLocale(item.imageURL,binding.root.context))
                .into(imageView)
        }
        container.visibility = View.VISIBLE
        val params = card.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "${item.aspectRatio}"
        // Impression trackers are logged only the first time an item is seen
        container.setOnImpression {
            // The id is recorded before the coroutine starts. A second impression callback for the
            // same item id therefore finds it set and logs nothing.
            if (!isImpressionSet(item.id)){
                putImpression(item.id)
                // Logging runs on the SDK's application scope rather than a view-bound one.
                // Trackers are tagged with the placement id for CONTENT_CATEGORY_CAROUSEL.
                BobbleCoreSDK.applicationScope.launch {
                    Tracker.logMultiple(
                        trackers = item.trackers?.impression,
                        placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL),
                    )
                }
            }
        }

        container.setOnClickListener {
            onGenericClick(useKeyboard, onEvent,item, type, it)

        }
    }

    /**
     * Sends the keyboard deeplink when useKeyboard is true, otherwise the app deeplink, and an
     * empty string when the chosen link or the deeplink object is null. Unlike onDeeplinkClick,
     * the event also carries the item's permissionName.
     */
    private fun onGenericClick(
        useKeyboard: Boolean,
        onEvent: ((String, CarouselEvents) -> Unit)?,
        item: Item,
        type: String,
        it: View,
        ) {
        if (useKeyboard) {
            onEvent?.invoke(
                item.deeplink?.keyboard ?: "",
                CarouselEvents(
                    itemId = "${item.id}",
                    ctaType = type,
                    permissionName = item.additionalDetails.permissionName,
                    clickTrackers = item.trackers?.click,
                    impressionTrackers = item.trackers?.impression
                )
            )
        } else {
            onEvent?.invoke(
                item.deeplink?.app ?: "",
                CarouselEvents(
                    itemId = "${item.id}",
                    ctaType = type,
                    permissionName = item.additionalDetails.permissionName,
                    clickTrackers = item.trackers?.click,
                    impressionTrackers = item.trackers?.impression
                )
            )
        }
    }

    /**
     * The single expression chooses the deeplink the same way onGenericClick does. The event
     * carries the banner type as ctaType and no permissionName.
     */
    private fun onDeeplinkClick(
        onEvent: ((String, CarouselEvents) -> Unit)?,
        useKeyboard: Boolean,
        item: Item,
        generalBannerItem: BannerContent,
        it: View,
    ) {
        onEvent?.invoke(
            if (useKeyboard)
                item.deeplink?.keyboard ?: "" else item.deeplink?.app ?: "",
            CarouselEvents(
                itemId = "${item.id}",
                ctaType = generalBannerItem.type,
                clickTrackers = item.trackers?.click,
                impressionTrackers = item.trackers?.impression
            )
        )
    }

}
