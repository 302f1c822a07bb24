/*
 * Turns an input word into a comma-joined list of transliteration candidates by querying a native
 * transliteration dictionary loaded from an asset. init builds the dictionary from the locale
 * string. getTransliteration asks it for predictions, and close releases it. The dictionary field
 * is the state these calls share, so init must run before any transliteration can return results.
 */
package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import com.android.inputmethod.indic.AssetFileAddress;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.latin.BinaryDictionary;

import java.util.ArrayList;
import java.util.Locale;

import app.util3.Logger;

public class LatinTransliterator implements WordMappingTransliterator {
    private BinaryDictionary mBinaryDictionary;
    private SettingsValuesForSuggestion settingsValuesForSuggestion = new SettingsValuesForSuggestion(true, false, null,
            true);

    @Override
    public void closeTransliterator() {
        close();
    }

    public void close() {
        if (mBinaryDictionary != null) mBinaryDictionary.closeTransliterationDict();
    }

    @Override
    public void initTransliterator(Context context, String locale, Locale locale1) {
        init(context, locale, locale1);
    }

    @Override
    public String transliterate(String input) {
        return getTransliteration(input);
    }

    public String getTransliteration(String input) {
        // Before init, or when no asset was found or the native handle is 0, callers get an empty
        // string instead of an exception.
        if (mBinaryDictionary == null || mBinaryDictionary.getNativeDict() == 0) return "";

        NgramContext nGramContext = new NgramContext(
                new NgramContext.WordInfo[]{new NgramContext.WordInfo(input)}
        );
        ArrayList<SuggestedWords.SuggestedWordInfo> result;
        try {
            long startTime = System.currentTimeMillis();

            // The input is passed only as n-gram context, so the dictionary's predictions for that
            // context serve as the candidates.
            result = mBinaryDictionary.getPredictions(0, nGramContext, settingsValuesForSuggestion);

            long timeDiff = System.currentTimeMillis() - startTime;

            Logger.logTagged("LATIN_TRANSLITERATION ", "GET_TRANSLITERATION_TIME_ELAPSE_MS: " + timeDiff);
            // Predictions are prepended, so the output lists them in reverse order
            StringBuilder wordBuffer = new StringBuilder();
            // Example: predictions A then B yield "B,A,", so every word is followed by a comma,
            // including the last.
            for (SuggestedWords.SuggestedWordInfo s : result) {
                wordBuffer.insert(0, ",");
                wordBuffer.insert(0, s.mWord);
            }
            return wordBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void init(Context context, String locale, Locale locale1) {
        AssetFileAddress assetFileAddress = AssetFileAddress.makeFromFileName(locale);

        // A null address leaves the field null, which makes later transliterations return "".
        if (assetFileAddress != null) {
            long startTime = System.currentTimeMillis();
            mBinaryDictionary = new BinaryDictionary(assetFileAddress.mFilename, assetFileAddress.mOffset, assetFileAddress.mLength, true, locale1, "transliteration", false);
            long timeDiff = System.currentTimeMillis() - startTime;
            Logger.logTagged("LATIN_TRANSLITERATION", "INIT_TIME_ELAPSE_MS: " + timeDiff);
        } else mBinaryDictionary = null;
    }
}
