package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;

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
}
