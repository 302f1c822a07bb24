/*
 * Pairs light and dark HexColor-annotated colours and picks one by theme; a null wrapper or
 * non-light theme yields dark.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper

@JsonClass(generateAdapter = true)
data class ThemeBasedColor(
    @HexColor
    val light: Int,
    @HexColor
    val dark: Int
){
    fun pickForTheme(themeWrapper: BobbleThemeWrapper?) = if (themeWrapper?.isLightTheme == true) {
        light
    } else {
        dark
    }
}
