/*
 * Handles custom f<number> tags during Html parsing. On each closing tag it sets an absolute size
 * span equal to a reference pixel size plus the tag number converted from the given unit.
 */
package com.quadarix.bobblesdk.core.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.xml.sax.XMLReader

class SizeTagHandler(private val referenceSizeInPx: Int, private val scalingUnit: Int = TypedValue.COMPLEX_UNIT_SP) : Html.TagHandler {

    private fun parseScaleToPx(spValue: Float): Int {
        // Converts using the app's display metrics and truncates toward zero, e.g. 4 sp at scaled
        // density 2 gives 8 px.
        return TypedValue.applyDimension(scalingUnit, spValue, BobbleCoreSDK.applicationContext.resources.displayMetrics).toInt()
    }

    private fun setSpanSizeInSp(spanned: Spanned, textSizeInSp: Float): Spanned = SpannableStringBuilder.valueOf(spanned).apply {
        // The span covers the builder from 0 to its length. With reference 30 and f4 giving 8 px,
        // the size is 38; false means pixels.
        setSpan(AbsoluteSizeSpan(referenceSizeInPx + parseScaleToPx(textSizeInSp), false), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
        try {
            if (tag?.startsWith("f") == true) {
                // "f12" parses to 12, but a tag like "font" makes parseInt throw, which is caught
                // and printed, so the tag is ignored.
                val textSizeSp: Int = Integer.parseInt(tag.removePrefix("f"))
                if (!opening) output?.apply { setSpanSizeInSp(this, textSizeSp.toFloat()) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
