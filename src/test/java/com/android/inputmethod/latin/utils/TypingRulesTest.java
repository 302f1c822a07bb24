package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.settings.SpacingAndPunctuations;

import java.util.Locale;

import org.junit.Test;

public class TypingRulesTest {
    private static final int ALL = TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
            | TextUtils.CAP_MODE_SENTENCES;
    private final SpacingAndPunctuations mSp = new SpacingAndPunctuations(Locale.ENGLISH);

    @Test
    public void capsModeFollowsSentencesWordsAndAbbreviations() {
        assertEquals(ALL, CapsModeUtils.getCapsMode("", ALL, mSp, false));
        assertEquals(ALL, CapsModeUtils.getCapsMode("Hello there. ", ALL, mSp, false));
        assertEquals(ALL, CapsModeUtils.getCapsMode("Really? ", ALL, mSp, false));
        assertEquals(TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS,
                CapsModeUtils.getCapsMode("Hello there ", ALL, mSp, false));
        assertEquals(TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS,
                CapsModeUtils.getCapsMode("see e.g. ", ALL, mSp, false));
        assertEquals(TextUtils.CAP_MODE_CHARACTERS, CapsModeUtils.getCapsMode("Hel", ALL, mSp, false));
        assertEquals(0, CapsModeUtils.getCapsMode("Hel", TextUtils.CAP_MODE_WORDS, mSp, false));
    }

    @Test
    public void ngramContextTakesPreviousWordsUntilTheSentenceStarts() {
        NgramContext context = NgramContextUtils.getNgramContextFromNthPreviousWord(
                "Done. how are yo", mSp, 2);
        assertEquals("are", context.getNthPrevWord(1).toString());
        assertEquals("how", context.getNthPrevWord(2).toString());
        assertTrue(context.getPrevWordsInfo()[2].mIsBeginningOfSentence);

        NgramContext first = NgramContextUtils.getNgramContextFromNthPreviousWord("hel", mSp, 2);
        assertTrue(first.isBeginningOfSentenceContext());
        assertEquals(NgramContext.EMPTY_PREV_WORDS_INFO,
                NgramContextUtils.getNgramContextFromNthPreviousWord(null, mSp, 1));
    }

    @Test
    public void outputToArrayFillsEverySlotForThePredictionEngine() {
        NgramContext context = new NgramContext(new NgramContext.WordInfo("hi"));
        int[][] words = new int[3][];
        boolean[] starts = new boolean[3];
        context.outputToArray(words, starts);
        assertEquals(2, words[0].length);
        assertEquals(0, words[1].length);
        assertEquals(0, words[2].length);
    }

    @Test
    public void shiftOnSelectionCyclesTheCase() {
        RecapitalizeStatus status = new RecapitalizeStatus();
        status.start(0, 11, "hello world", Locale.ENGLISH, null);
        status.rotate();
        assertEquals("Hello World", status.getRecapitalizedString());
        status.rotate();
        assertEquals("HELLO WORLD", status.getRecapitalizedString());
        status.rotate();
        assertEquals("hello world", status.getRecapitalizedString());
        assertTrue(status.isSetAt(0, 11));
        status.disable();
        status.stop();
        status.start(0, 3, "abc", Locale.ENGLISH, null);
        assertFalse(status.isStarted());
    }

    @Test
    public void editDistanceWithoutReplacementCountsDeletesAndInserts() {
        assertEquals(2, StringUtils.editDistWithoutReplacement("cat", "cut"));
        assertEquals(1, StringUtils.editDistWithoutReplacement("cat", "cats"));
        assertTrue(StringUtils.lastPartLooksLikeURL("see www.example"));
        assertFalse(StringUtils.lastPartLooksLikeURL("hello world"));
        assertTrue(StringUtils.isInsideDoubleQuoteOrAfterDigit("he said \"yes"));
    }
}
