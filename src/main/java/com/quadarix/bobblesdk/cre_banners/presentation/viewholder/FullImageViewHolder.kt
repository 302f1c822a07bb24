/*
 * Shows one full-image banner: Glide loads the image for the current theme, the image is sized by
 * the banner's aspect ratio, taps go to the caller's deeplink callback, and the first impression
 * logs a viewed event. Each bind resets the container and sets up the impression and click
 * listeners again, so a reused holder acts for the item it now shows. The caller's getImpression
 * and putImpression hold the record for each id that limits logging to once per banner id.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.ContextUtils.isDarkMode
import com.quadarix.bobblesdk.core.utils.ContextUtils.resolveLocale
import com.quadarix.bobblesdk.cre_banners.databinding.ImageBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import kotlinx.coroutines.launch

class FullImageViewHolder(binding: ImageBannerBinding) :
    BindingViewHolder<ImageBannerBinding>(binding) {
    /**
     * Uses the keyboard link when isKeyboard is true and the app link otherwise, and passes ""
     * when the link or the whole deeplink is null. The event has ctaType "static", its item, story
     * and permission fields are null, and it carries the background's click and impression
     * trackers.
     */
    private fun openDeeplinkOnClick(
        item: CarouselItem,
        isKeyboard: Boolean,
        openDeeplink: (String,CarouselEvents)->Unit,
        it: View
    ) {
        if (isKeyboard){
            openDeeplink((item.carousel.background.deeplink?.keyboard?:""),CarouselEvents(item.carousel.id.toString(), null, null, null, "static", clickTrackers = item.carousel.background.trackers?.click,impressionTrackers = item.carousel.background.trackers?.impression))
        }else{
            openDeeplink((item.carousel.background.deeplink?.app?:""),CarouselEvents(item.carousel.id.toString(), null, null, null, "static", clickTrackers = item.carousel.background.trackers?.click,impressionTrackers = item.carousel.background.trackers?.impression))
        }
    }

    fun bind(
        item: CarouselItem, isKeyboard: Boolean,
        openDeeplink: (String,CarouselEvents)->Unit, getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit
    ){
        // Runs before setOnImpression so the container starts fresh for this item each time the
        // holder is bound again.
        binding.container.reset()
        // Log the banner view only the first time this banner id is seen
        binding.container.setOnImpression {
            // Because the check is "!= true", both false and null count as not yet seen. The id is
            // recorded before the launch, so a repeat impression that fires before logging
            // finishes does not log again.
            if (getImpression(item.carousel.id) != true) {
                putImpression(item.carousel.id)
                // Logging runs on the application scope rather than a view scope, so it is not
                // tied to this holder. A missing deeplink id is logged as "".
                BobbleCoreSDK.applicationScope.launch {
                    val contentBannersData =  ContentBannersEventsData(isKeyboard,"static",bannerId =  item.carousel.id.toString(), deepLinkId = BannerUtils.getDeeplinkId(item.carousel.background.deeplink,isKeyboard) ?: "", screenName = BannerUtils.getStickerCarouselSource(isKeyboard), clickTrackers = item.carousel.background.trackers?.click, impressionTrackers = item.carousel.background.trackers?.impression)
                    ContentBannersEventLogger().logCarouselBannerViewed(contentBannersData)
                }
            }
        }
        // In dark mode darkThemeImageURL is loaded, otherwise imageURL, and each is resolved for
        // the context's locale first.
        if (isDarkMode(binding.root.context)) {
            Glide.with(binding.root.context)
                .load(item.carousel.background.darkThemeImageURL.resolveLocale(binding.root.context))
                .into(binding.imageView)
        } else {
            Glide.with(binding.root.context)
                .load(item.carousel.background.imageURL.resolveLocale(binding.root.context)).into(
                    binding.imageView
                )
        }
        // The listener is set again on every bind, so a tap opens the link of the item bound last.
        binding.imageView.setOnClickListener{
            openDeeplinkOnClick(item,isKeyboard,openDeeplink,it)
        }
        (binding.imageView.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
            item.carousel.aspectRatio.toString()
    }
}
