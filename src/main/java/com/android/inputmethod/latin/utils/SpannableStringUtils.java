package com.android.inputmethod.latin.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.SuggestionSpan;
import android.text.style.URLSpan;

/**
 * Helpers for the spans of the text around the cursor.
 */
public final class SpannableStringUtils {
    private SpannableStringUtils() {
    }

    /**
     * Copies the spans of source between start and end to dest, starting at destoff, except
     * spans that mark paragraphs.
     */
    public static void copyNonParagraphSuggestionSpansFrom(final Spanned source, final int start,
            final int end, final SpannableStringBuilder dest, final int destoff) {
        final Object[] spans = source.getSpans(start, end, SuggestionSpan.class);
        for (final Object span : spans) {
            int fl = source.getSpanFlags(span);
            if (0 != (fl & Spanned.SPAN_PARAGRAPH)) continue;
            int st = source.getSpanStart(span);
            int en = source.getSpanEnd(span);
            if (st < start) st = start;
            if (en > end) en = end;
            dest.setSpan(span, st - start + destoff, en - start + destoff, fl);
        }
    }

    /**
     * Joins two texts, keeping the suggestion spans of each that do not mark paragraphs and no
     * other span.
     */
    public static CharSequence concatWithNonParagraphSuggestionSpansOnly(final CharSequence... text) {
        if (text.length == 0) {
            return "";
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final CharSequence piece : text) {
            builder.append(piece.toString());
        }
        boolean spanned = false;
        int offset = 0;
        for (final CharSequence piece : text) {
            if (piece instanceof Spanned) {
                spanned = true;
                copyNonParagraphSuggestionSpansFrom((Spanned) piece, 0, piece.length(), builder, offset);
            }
            offset += piece.length();
        }
        return spanned ? new SpannedString(builder) : builder.toString();
    }

    /** Whether a URL span overlaps the range from start to end. */
    public static boolean hasUrlSpans(final CharSequence text, final int start, final int end) {
        if (!(text instanceof Spanned)) {
            return false;
        }
        final Spanned spanned = (Spanned) text;
        final URLSpan[] spans = spanned.getSpans(start - 1, end + 1, URLSpan.class);
        return null != spans && spans.length > 0;
    }
}
