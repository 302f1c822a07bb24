/*
 * Wraps a Carousel, exposed through the base carousel property; the heads and stories variants
 * also carry BannerContent lists.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

sealed class CarouselItem(val carousel: Carousel) {
    data class CarouselItemHeads(val item: Carousel, val contacts: List<BannerContent>): CarouselItem(item)
    data class CarouselItemStories(val item: Carousel, val stories: List<BannerContent>): CarouselItem(item)
    data class CarouselItemGeneral(val item: Carousel): CarouselItem(item)
}
