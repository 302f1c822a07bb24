/*
 * Holds one nullable string per theme, dark and light, both null by default.
 */
package com.lorlemex.keyboard.model

data class FontIcon(
    var darkTheme: String? = null,
    var lightTheme: String? = null
)
