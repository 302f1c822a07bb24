package com.android.inputmethod.latin;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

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
}
