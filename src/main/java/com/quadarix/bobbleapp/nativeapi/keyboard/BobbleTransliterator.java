package com.quadarix.bobbleapp.nativeapi.keyboard;

import com.android.inputmethod.keyboard.transliteratation.LatinTransliterator;

/**
 * Transliterator over a language's bin mapping file, which is read as a binary dictionary like the
 * V2 transliteration dictionary. It is made for non-CJK scripts only.
 */
public class BobbleTransliterator extends LatinTransliterator {
    private final boolean mIsCJK;

    public BobbleTransliterator(boolean isCJK) {
        mIsCJK = isCJK;
    }
}
