/*
 * Requests an asset's typeface from the font manager if one is given; a null manager makes this do
 * nothing.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager

suspend fun loadTypeface(fontManager: FontManager?, assetName: String) {
	fontManager?.getFontTypeface(assetName, 500L)
}
