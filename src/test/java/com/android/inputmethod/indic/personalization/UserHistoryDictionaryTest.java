package com.android.inputmethod.indic.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.common.ComposedData;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserHistoryDictionaryTest {

    @Test
    public void committedWordsAreLearnedSavedAndPredictedAfterTheirPreviousWord() {
        Context context = RuntimeEnvironment.getApplication();
        UserHistoryDictionary dict = PersonalizationHelper.getUserHistoryDictionary(context, Locale.ENGLISH, "t");
        NgramContext afterGood = new NgramContext(new NgramContext.WordInfo("good"));
        UserHistoryDictionary.addToDictionary(dict, afterGood, "morning", true, 0);
        UserHistoryDictionary.addToDictionary(dict, afterGood, "morning", true, 0);
        UserHistoryDictionary.addToDictionary(dict, afterGood, "night", false, 0);
        // a word is not paired with itself
        UserHistoryDictionary.addToDictionary(dict, new NgramContext(new NgramContext.WordInfo("night")), "night", false, 0);

        assertTrue(dict.isInDictionary("morning"));
        assertEquals(4, dict.getFrequency("morning"));
        assertEquals(4, dict.getNGramFrequency(afterGood, "morning"));
        assertEquals(Dictionary.NOT_A_PROBABILITY,
                dict.getNGramFrequency(new NgramContext(new NgramContext.WordInfo("night")), "night"));
        assertEquals("morning", dict.getSuggestions(new ComposedData(null, false, ""), afterGood,
                0, null, 0, 1f, null).get(0).mWord);
        assertEquals("night", dict.getSuggestions(new ComposedData(null, false, "ni"),
                NgramContext.EMPTY_PREV_WORDS_INFO, 0, null, 0, 1f, null).get(0).mWord);

        dict.close();
        UserHistoryDictionary reloaded = new UserHistoryDictionary(context, Locale.ENGLISH, "t");
        assertEquals(4, reloaded.getFrequency("morning"));

        PersonalizationHelper.removeAllUserHistoryDictionaries(context);
        assertFalse(new UserHistoryDictionary(context, Locale.ENGLISH, "t").isInDictionary("morning"));
    }

    @Test
    public void closingAnUnusedDictionaryKeepsTheSavedWords() {
        Context context = RuntimeEnvironment.getApplication();
        UserHistoryDictionary dict = new UserHistoryDictionary(context, Locale.ENGLISH, "u");
        UserHistoryDictionary.addToDictionary(dict, new NgramContext(new NgramContext.WordInfo("good")), "morning", true, 0);
        dict.close();

        // opened and closed again without reading or learning anything
        new UserHistoryDictionary(context, Locale.ENGLISH, "u").close();

        assertTrue(new UserHistoryDictionary(context, Locale.ENGLISH, "u").isInDictionary("morning"));
    }
}
