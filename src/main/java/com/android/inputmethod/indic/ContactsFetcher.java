package com.android.inputmethod.indic;

import com.android.inputmethod.indic.common.ComposedData;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the contact names that complete what is typed.
 */
public class ContactsFetcher {

    /** Names from the contacts dictionary that start with the input, most frequent first. */
    public List<String> getContactSuggestions(final ContactsBinaryDictionary dictionary,
            final String inputText) {
        final List<String> result = new ArrayList<>();
        if (dictionary == null || inputText == null || inputText.trim().isEmpty()) {
            return result;
        }
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = dictionary.getSuggestions(
                new ComposedData(null, false, inputText.trim()), NgramContext.EMPTY_PREV_WORDS_INFO,
                0, null, 0, 1.0f, null);
        if (suggestions == null) {
            return result;
        }
        for (final SuggestedWords.SuggestedWordInfo info : suggestions) {
            result.add(info.mWord);
        }
        return result;
    }
}
