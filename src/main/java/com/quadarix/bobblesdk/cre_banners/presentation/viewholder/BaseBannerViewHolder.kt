/*
 * Defines the binding contract for banner view holders. A subclass renders one CarouselItem and
 * reports taps through onEvent. It uses the two impression callbacks to record and check
 * already-counted ids, and may receive a null coroutine scope.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import kotlinx.coroutines.CoroutineScope

abstract class BaseBannerViewHolder<T : ViewBinding>(binding : T) :
    BindingViewHolder<T>(binding) {

    abstract fun bindContent(
        carouselItem: CarouselItem,
        useKeyboard: Boolean,
        onEvent: (String, CarouselEvents) -> Unit,
        isImpressionSet: (Int) -> Boolean?,
        putImpression : (Int) -> Unit,
        scope: CoroutineScope?
    )
}
