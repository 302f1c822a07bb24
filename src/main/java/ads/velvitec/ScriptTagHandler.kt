package ads.velvitec

import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.util.TypedValue
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.xml.sax.XMLReader

/**
 * Html.TagHandler for <subscript>, <superscript> and size tags named "f" followed by an integer,
 * such as <f4>.
 */
class ScriptTagHandler(
    private val referenceSizeInPx: Int = 0,
    private val scalingUnit: Int = TypedValue.COMPLEX_UNIT_SP,
    private val ignoreResizeTag: Boolean = false,
) : Html.TagHandler {
    class SubscriptTag
    class SuperscriptTag


    /**
     * Returns null when no span of that class is attached anywhere in the text.
     */
    private fun <T> findSpan(text: Editable, kind: Class<T>): T? {
        val spans = text.getSpans(0, text.length, kind)
        return if (spans.isNotEmpty()) {
            spans.last()
        } else {
            null
        }
    }

    /**
     * Converts using scalingUnit, which defaults to SP. toInt truncates, so a result of 7.9
     * becomes 7.
     */
    private fun spToPx(spValue: Float): Int {
        val pixels = TypedValue.applyDimension(
            scalingUnit, spValue, BobbleCoreSDK.applicationContext.resources.displayMetrics
        ).toInt()
        return pixels
    }

    /**
     * Applies an [AbsoluteSizeSpan] over the whole text, sized from [textSizeInSp] plus the reference size.
     *
     * @param [source] source Text
     * @return spanned text with [AbsoluteSizeSpan]  based on font size your add with respective HTML Tag
     */
    private fun withAbsoluteSize(source: Spanned, textSizeInSp: Float): Spanned {
        val spannedTextBuilder = SpannableStringBuilder.valueOf(source)
        val textSizeInPx = spToPx(textSizeInSp)
        // Covers the whole text, not only the tagged range. Example: f4 with a scale factor of 2
        // gives 8px, and with referenceSizeInPx 30 the span size is 38px.
        spannedTextBuilder.setSpan(
            AbsoluteSizeSpan(textSizeInPx + referenceSizeInPx, false),
            0,
            spannedTextBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spannedTextBuilder
    }


    private fun insertSpanMarker(editable: Editable, marker: Any) {
        val len = editable.length
        // A zero-length mark at the current end. SPAN_MARK_MARK keeps its start at this offset
        // while later text is appended, so the close tag can find where the tag opened.
        editable.setSpan(marker, len, len, Spanned.SPAN_MARK_MARK)
    }

    /**
     * Apply positioning + sizing spans between the marker start and current end.
     *
     * The start position is taken from the marker span currently attached to the text.
     */
    private fun applyScriptSpan(editable: Editable, marker: Any, relativeSize: Float) {
        val end = editable.length
        // The marker passed in is a new instance, so the match is made by class only.
        val foundSpan = findSpan(editable, marker.javaClass)
        val start = editable.getSpanStart(foundSpan)

        // remove marker span
        editable.removeSpan(foundSpan)

        // Open and close at the same offset means there is no text to style.
        if (start == end) {
            // empty tag, do nothing
            return
        }

        when (marker) {
            is SubscriptTag -> {
                editable.setSpan(SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Subscript text is drawn at 70% of the surrounding size.
                editable.setSpan(RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            is SuperscriptTag -> {
                editable.setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                editable.setSpan(RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
    /**
     * Any exception, such as a non-numeric "f" tag like "foo", is printed and the tag is skipped.
     */
    override fun handleTag(opening: Boolean, tag: String?, output: Editable, reader: XMLReader?) {
        try {
            // Size tag, e.g. <f1>
            val newTextSize = if (tag != null && tag.startsWith("f")) {
                // Example: "f12" becomes 12.
                val newTextSize = tag.substringAfter("f").toInt()
                newTextSize
            } else {
                null
            }
            // A size tag takes effect only on its closing tag, and only when ignoreResizeTag is
            // false.
            if (newTextSize != null && (!opening && !ignoreResizeTag)) {
                // Closing size tag
                withAbsoluteSize(output, newTextSize.toFloat())
            } else if (tag.equals("subscript", ignoreCase = true)) {
                if (opening) {
                    insertSpanMarker(output, SubscriptTag())
                } else {
                    applyScriptSpan(output, SubscriptTag(), 0.7f)
                }
            } else if (tag.equals("superscript", ignoreCase = true)) {
                if (opening) {
                    insertSpanMarker(output, SuperscriptTag())
                } else {
                    applyScriptSpan(output, SuperscriptTag(), 0.7f)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
