package com.android.inputmethod.compat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;

import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;

/**
 * Marks committed text with the other suggestions (so the editor can offer them later) or with the
 * auto-correction underline.
 */
public final class SuggestionSpanUtils {
    private static final int MAX_SUGGESTIONS = SuggestionSpan.SUGGESTIONS_MAX_SIZE;

    private SuggestionSpanUtils() {
    }

    public static CharSequence getTextWithAutoCorrectionIndicatorUnderline(final Context context,
            final String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        final Spannable spannable = new SpannableString(text);
        final SuggestionSpan suggestionSpan = new SuggestionSpan(context, null, new String[]{},
                SuggestionSpan.FLAG_AUTO_CORRECTION, null);
        spannable.setSpan(suggestionSpan, 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_COMPOSING);
        return spannable;
    }

    /**
     * The picked word with a suggestion span holding the other suggestions (at most five, the
     * picked word and duplicates left out); the word alone when there are none to hold.
     */
    public static CharSequence getTextWithSuggestionSpan(final Context context,
            final String pickedWord, final SuggestedWords suggestedWords) {
        if (TextUtils.isEmpty(pickedWord) || suggestedWords == null || suggestedWords.isEmpty()
                || suggestedWords.isPrediction() || suggestedWords.isPunctuationSuggestions()) {
            return pickedWord;
        }
        final ArrayList<String> suggestionsList = new ArrayList<>();
        for (int i = 0; i < suggestedWords.size(); ++i) {
            if (suggestionsList.size() >= MAX_SUGGESTIONS) {
                break;
            }
            final SuggestedWordInfo info = suggestedWords.getInfo(i);
            if (info.isKindOf(SuggestedWordInfo.KIND_PREDICTION)) {
                continue;
            }
            final String word = suggestedWords.getWord(i);
            if (!TextUtils.equals(pickedWord, word) && !suggestionsList.contains(word)) {
                suggestionsList.add(word);
            }
        }
        if (suggestionsList.isEmpty()) {
            return pickedWord;
        }
        final SuggestionSpan suggestionSpan = new SuggestionSpan(context, null,
                suggestionsList.toArray(new String[0]), 0, null);
        final Spannable spannable = new SpannableString(pickedWord);
        spannable.setSpan(suggestionSpan, 0, pickedWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
