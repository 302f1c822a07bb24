package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.latin.utils.SuggestionResults;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;

public class SuggestedWordsTest {

    private static SuggestedWordInfo info(String word, int kind) {
        return new SuggestedWordInfo(word, 10, kind, Dictionary.DICTIONARY_USER_TYPED, -1, -1);
    }

    @Test
    public void typedWordComesFirstAndEarlierSuggestionsFollowOnce() {
        ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        list.add(info("teh", SuggestedWordInfo.KIND_TYPED));
        list.add(info("the", SuggestedWordInfo.KIND_CORRECTION));
        list.add(info("tea", SuggestedWordInfo.KIND_CORRECTION));
        list.add(info("the", SuggestedWordInfo.KIND_CORRECTION));
        SuggestedWords previous = new SuggestedWords(list, null, false, true, false,
                SuggestedWords.INPUT_STYLE_TYPING);

        ArrayList<SuggestedWordInfo> result = SuggestedWords.getTypedWordAndPreviousSuggestions("tea", previous);
        assertEquals(2, result.size());
        assertEquals("tea", result.get(0).mWord);
        assertEquals("the", result.get(1).mWord);

        SuggestedWords recorrection = previous.getSuggestedWordsExcludingTypedWordForRecorrection();
        assertEquals("teh", recorrection.mTypedWord);
        assertEquals(3, recorrection.size());
        assertEquals("user_typed", previous.getSuggestedWordAlgoType(1));
        assertNull(SuggestedWords.EMPTY.mTypedWord);
    }

    @Test
    public void fullResultsKeepTheirWordsWhenTheSameWordComesAgain() {
        SuggestionResults results = new SuggestionResults(Locale.ENGLISH, 2, false);
        results.add(new SuggestedWordInfo("the", 30, SuggestedWordInfo.KIND_CORRECTION,
                Dictionary.DICTIONARY_USER_TYPED, -1, -1));
        results.add(new SuggestedWordInfo("tea", 20, SuggestedWordInfo.KIND_CORRECTION,
                Dictionary.DICTIONARY_USER_TYPED, -1, -1));
        // A second dictionary offers "tea" again with the same score.
        results.add(new SuggestedWordInfo("tea", 20, SuggestedWordInfo.KIND_CORRECTION,
                Dictionary.DICTIONARY_USER_TYPED, -1, -1));
        assertEquals(2, results.size());
        assertEquals("the", results.first().mWord);
        assertEquals("tea", results.last().mWord);
    }
}
