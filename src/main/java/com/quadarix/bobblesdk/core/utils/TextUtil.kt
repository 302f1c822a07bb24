package com.quadarix.bobblesdk.core.utils

import android.graphics.Paint
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import java.text.BreakIterator
import java.util.concurrent.ConcurrentHashMap

/**
 * Text helpers: grapheme-aware lengths, emoji extraction and html parsing.
 */
object TextUtil {

    private val regexCache = ConcurrentHashMap<String, Regex>()

    /** Compiles the pattern once and reuses it. */
    @JvmStatic
    fun toSafeRegex(pattern: String): Regex = regexCache.getOrPut(pattern) { Regex(pattern) }

    /** The user-perceived characters (grapheme clusters) of the text, in order. */
    private fun clusters(text: String?): List<String> {
        if (text.isNullOrEmpty()) return emptyList()
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)
        val result = mutableListOf<String>()
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            result.add(text.substring(start, end))
            start = end
            end = iterator.next()
        }
        return result
    }

    /** Length counted in user-perceived characters, so an emoji counts as one. */
    @JvmStatic
    fun getLengthWithUnicode(text: String?): Int = clusters(text).size

    /** Number of Unicode code points of the text. */
    @JvmStatic
    fun charCount(text: String?): Int = text?.let { it.codePointCount(0, it.length) } ?: 0

    @JvmStatic
    fun isEmoji(cluster: String): Boolean {
        if (cluster.isEmpty()) return false
        val codePoint = cluster.codePointAt(0)
        if (cluster.length > Character.charCount(codePoint)) {
            // keycaps and flags, such as 1️⃣ and 🇮🇳
            val next = cluster.codePointAt(Character.charCount(codePoint))
            if (next == 0xFE0F || next == 0x20E3 || next in 0x1F1E6..0x1F1FF) return true
        }
        return codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF || codePoint in 0x2300..0x23FF ||
            codePoint in 0x2B00..0x2BFF || codePoint in 0x2190..0x21FF || codePoint == 0x00A9 ||
            codePoint == 0x00AE || codePoint in 0x3030..0x303D || codePoint in 0x3297..0x3299
    }

    /** The emojis of the text, one entry per emoji (a whole ZWJ sequence is one entry). */
    @JvmStatic
    fun extractEmojis(text: String?): List<String> = clusters(text).filter { isEmoji(it) }

    @JvmStatic
    fun extractEmojisFromText(text: String?): List<String> = extractEmojis(text)

    /** True when the text is not empty and holds nothing but emojis (spaces aside). */
    @JvmStatic
    fun isOnlyEmojis(text: String?): Boolean {
        val parts = clusters(text).filter { it.isNotBlank() }
        return parts.isNotEmpty() && parts.all { isEmoji(it) }
    }

    /** The first user-perceived character of the text. */
    @JvmStatic
    fun getFirstWordCluster(text: String?): String? = clusters(text).firstOrNull()

    @JvmStatic
    fun getTextWidth(text: String, paint: Paint): Float = paint.measureText(text)

    @JvmStatic
    fun isValidEmail(text: CharSequence?): Boolean =
        !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    @JvmStatic
    fun parseHtml(text: String?): Spanned = Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY)

    /** Parses html whose <f4>..</f4> style tags grow the text by that many sp over [referenceSizeInPx]. */
    @JvmStatic
    fun parseHtmlWithTextSize(text: String?, referenceSizeInPx: Int): Spanned =
        Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY, null, SizeTagHandler(referenceSizeInPx))
}
