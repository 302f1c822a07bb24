/*
 * Lets callers show given suggestions in the strip or set it neutral.
 */
package com.android.inputmethod.indic.suggestions;

import com.android.inputmethod.indic.SuggestedWords;

public interface SuggestionStripViewAccessor {
    void showSuggestionStrip(final SuggestedWords suggestedWords);

    void setNeutralSuggestionStrip();
}
