package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;

public class BinaryDictionaryTest {

    /** "he" (120) with child "hello" (90), "hi" (100) followed by "hello". */
    private static File writeDictionary() throws Exception {
        int[] bytes = {
                0x9B, 0xC1, 0x3A, 0xFE, 0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0C,
                1, 0x40, 'h', 1,
                2, 0x50, 'e', 120, 6, 0x14, 'i', 100, 0x15, 2,
                1, 0x30, 'l', 'l', 'o', 0x1F, 90};
        File file = File.createTempFile("test", ".dict");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int b : bytes) out.write(b);
        }
        return file;
    }

    private static ArrayList<SuggestedWordInfo> suggest(ReadOnlyBinaryDictionary dict, String typed, NgramContext context) {
        return dict.getSuggestions(new ComposedData(null, false, typed), context, 0, null, 0, 1f, null);
    }

    @Test
    public void readsWordsAndSuggestsCompletionsCorrectionsAndNextWords() throws Exception {
        File file = writeDictionary();
        ReadOnlyBinaryDictionary dict = new ReadOnlyBinaryDictionary(file.getAbsolutePath(), 0,
                file.length(), true, null, "main");
        assertTrue(dict.isValidDictionary());
        assertTrue(dict.isInDictionary("hello"));
        assertTrue(dict.isInDictionary("hi"));
        assertFalse(dict.isInDictionary("h"));
        assertEquals(120, dict.getFrequency("he"));

        assertEquals("hello", suggest(dict, "hel", NgramContext.EMPTY_PREV_WORDS_INFO).get(0).mWord);
        assertEquals("hello", suggest(dict, "hwllo", NgramContext.EMPTY_PREV_WORDS_INFO).get(0).mWord);
        ArrayList<SuggestedWordInfo> next = suggest(dict, "",
                new NgramContext(new NgramContext.WordInfo("hi")));
        assertEquals(1, next.size());
        assertEquals("hello", next.get(0).mWord);

        dict.close();
        assertFalse(dict.isInDictionary("hello"));
    }

    @Test
    public void fileInAnotherFormatGivesAnEmptyInvalidDictionary() throws Exception {
        File file = File.createTempFile("bad", ".dict");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a dictionary".getBytes("UTF-8"));
        }
        ReadOnlyBinaryDictionary dict = new ReadOnlyBinaryDictionary(file.getAbsolutePath(), 0,
                file.length(), true, null, "main");
        assertFalse(dict.isValidDictionary());
        assertFalse(dict.isInDictionary("not"));
    }
}
