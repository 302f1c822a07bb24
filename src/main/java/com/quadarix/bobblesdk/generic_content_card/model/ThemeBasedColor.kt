package com.quadarix.bobblesdk.generic_content_card.model

import com.quadarix.bobblesdk.core.moshi.HexColor
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThemeBasedColor(
    @HexColor val darkTheme: Int,
    @HexColor val lightTheme: Int,
) {
    fun getColor(isDarkTheme: Boolean): Int = if (isDarkTheme) darkTheme else lightTheme
}
