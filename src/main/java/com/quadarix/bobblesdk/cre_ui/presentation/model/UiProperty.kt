/*
 * Grid layout settings read by the adapter; only enableBannerPlaceholder can change after
 * construction.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType

data class UiProperty(
    val spanSize: Int,
    val itemWidth: Int,
    val itemMargin: Int,
    val isLandscape: Boolean,
    var enableBannerPlaceholder: Boolean,
    val layoutManagerType: LayoutManagerType,
    val marginOffset: Int
)
