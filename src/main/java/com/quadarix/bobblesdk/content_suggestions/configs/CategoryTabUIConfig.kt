/*
 * Holds the color state lists that style category tabs, with an optional stroke color.
 */
package com.quadarix.bobblesdk.content_suggestions.configs

import android.content.res.ColorStateList

class CategoryTabUIConfig(
    val backgroundColorStateList: ColorStateList,
    val textColorStateList: ColorStateList,
    private val blurGradientColorArray: IntArray?,
    val strokeColor: ColorStateList?
)
