package com.quadarix.bobblesdk.core.wrapper

import androidx.annotation.ColorInt

/**
 * Colours of the keyboard's current theme, for views that modules draw inside the keyboard.
 */
data class BobbleThemeWrapper(
    @ColorInt val accentColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val secondaryTextColor: Int,
    @ColorInt val primaryTextColor: Int,
    @ColorInt val keyBackgroundColor: Int,
    @ColorInt val hintTextColor: Int,
    @ColorInt val surfaceColor: Int,
    @ColorInt val buttonColor: Int,
    val isLightTheme: Boolean,
)
