package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;

public class BinaryDictionaryTest {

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

    /** A word flagged possibly offensive is not predicted after a word whose bigram names it. */
    @Test
    public void offensiveWordIsNotABigramTarget() throws Exception {
        File file = File.createTempFile("bigram", ".dict");
        file.deleteOnExit();
        // Header of 12 bytes, then two nodes: "a" (bigram to the next node) and "b", offensive.
        byte[] bytes = {(byte) 0x9B, (byte) 0xC1, 0x3A, (byte) 0xFE, 0, 2, 0, 0, 0, 0, 0, 12,
                2, 0x14, 'a', 100, 0x15, 1, 0x11, 'b', 50};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        BinaryDictionary dict = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(),
                true, null, "main", false);
        assertEquals(Dictionary.NOT_A_PROBABILITY, dict.getNGramFrequency(
                new NgramContext(new NgramContext.WordInfo("a")), "b"));
    }
}
