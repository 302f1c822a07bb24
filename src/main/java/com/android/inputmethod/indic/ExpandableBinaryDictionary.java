package com.android.inputmethod.indic;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A dictionary that learns: words and word pairs with their frequencies, added and removed while
 * the keyboard runs, kept in memory and saved to a file (one "word\tfrequency" line a word, one
 * "previous\tword\tfrequency" line a pair). Subclasses give the initial contents.
 */
public abstract class ExpandableBinaryDictionary extends Dictionary {
    private static final int MAX_SUGGESTIONS = 18;
    private static final String FILE_EXTENSION = ".dict";

    protected final Context mContext;
    private final String mDictName;
    private final File mDictFile;
    private final HashMap<String, Integer> mUnigrams = new HashMap<>();
    private final HashMap<String, HashMap<String, Integer>> mBigrams = new HashMap<>();
    private final Object mLock = new Object();
    private boolean mLoaded;

    public ExpandableBinaryDictionary(final Context context, final String dictName,
            final Locale locale, final String dictType, final File dictFile) {
        super(dictType, locale);
        mContext = context;
        mDictName = dictName;
        mDictFile = dictFile != null ? dictFile
                : context == null ? null : new File(context.getFilesDir(), dictName + FILE_EXTENSION);
    }

    /** The given file's name, or the dictionary name joined to the locale. */
    protected static String getDictName(final String name, final Locale locale, final File dictFile) {
        return dictFile != null ? dictFile.getName() : name + "." + locale;
    }

    /** Fills the dictionary when it is first used and has no saved file. */
    protected abstract void loadInitialContentsLocked();

    private void ensureLoaded() {
        synchronized (mLock) {
            if (mLoaded) return;
            mLoaded = true;
            if (mDictFile != null && mDictFile.isFile()) {
                readFromFile();
            } else {
                loadInitialContentsLocked();
            }
        }
    }

    private void readFromFile() {
        try (BufferedReader reader = new BufferedReader(new FileReader(mDictFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final String[] parts = line.split("\t");
                try {
                    if (parts.length == 2) {
                        mUnigrams.put(parts[0], Integer.parseInt(parts[1]));
                    } else if (parts.length == 3) {
                        getOrCreateBigrams(parts[0]).put(parts[1], Integer.parseInt(parts[2]));
                    }
                } catch (NumberFormatException e) {
                    // a damaged line is skipped
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves the words and pairs to the dictionary file. */
    public void flush() {
        if (mDictFile == null) return;
        synchronized (mLock) {
            if (!mLoaded) return;
            try (PrintWriter writer = new PrintWriter(new FileWriter(mDictFile))) {
                for (final Map.Entry<String, Integer> entry : mUnigrams.entrySet()) {
                    writer.println(entry.getKey() + "\t" + entry.getValue());
                }
                for (final Map.Entry<String, HashMap<String, Integer>> prev : mBigrams.entrySet()) {
                    for (final Map.Entry<String, Integer> entry : prev.getValue().entrySet()) {
                        writer.println(prev.getKey() + "\t" + entry.getKey() + "\t" + entry.getValue());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private HashMap<String, Integer> getOrCreateBigrams(final String prevWord) {
        HashMap<String, Integer> next = mBigrams.get(prevWord);
        if (next == null) {
            next = new HashMap<>();
            mBigrams.put(prevWord, next);
        }
        return next;
    }

    public void clear() {
        synchronized (mLock) {
            mUnigrams.clear();
            mBigrams.clear();
            mLoaded = true;
            if (mDictFile != null && mDictFile.exists()) {
                mDictFile.delete();
            }
        }
    }

    /**
     * Learns a word: its frequency grows by the given amount. Words marked as no real word or as
     * possibly offensive are not learned.
     */
    public void addUnigramLocked(final String word, final int frequency, final boolean isNotAWord,
            final boolean isPossiblyOffensive, final int timestamp) {
        if (TextUtils.isEmpty(word) || isNotAWord || isPossiblyOffensive) return;
        ensureLoaded();
        synchronized (mLock) {
            final Integer old = mUnigrams.get(word);
            mUnigrams.put(word, (old == null ? 0 : old) + frequency);
        }
    }

    /** Learns that the word followed the nearest previous word of the context. */
    public void addNgramEntryLocked(final NgramContext ngramContext, final String word,
            final int frequency, final int timestamp) {
        if (TextUtils.isEmpty(word) || ngramContext == null || ngramContext.getPrevWordCount() == 0) return;
        final NgramContext.WordInfo prev = ngramContext.getPrevWordsInfo()[0];
        if (!prev.isValid() || TextUtils.isEmpty(prev.mWord) && !prev.mIsBeginningOfSentence) return;
        ensureLoaded();
        synchronized (mLock) {
            final HashMap<String, Integer> next = getOrCreateBigrams(prev.mWord.toString());
            final Integer old = next.get(word);
            next.put(word, (old == null ? 0 : old) + frequency);
        }
    }

    public void removeUnigramEntryDynamically(final String word) {
        ensureLoaded();
        synchronized (mLock) {
            mUnigrams.remove(word);
            for (final HashMap<String, Integer> next : mBigrams.values()) {
                next.remove(word);
            }
        }
    }

    @Override
    public boolean isInDictionary(final String word) {
        ensureLoaded();
        synchronized (mLock) {
            return mUnigrams.containsKey(word);
        }
    }

    @Override
    public int getFrequency(final String word) {
        ensureLoaded();
        synchronized (mLock) {
            final Integer frequency = mUnigrams.get(word);
            return frequency == null ? NOT_A_PROBABILITY : frequency;
        }
    }

    @Override
    public int getMaxFrequencyOfExactMatches(final String word) {
        ensureLoaded();
        int max = NOT_A_PROBABILITY;
        synchronized (mLock) {
            for (final Map.Entry<String, Integer> entry : mUnigrams.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(word)) {
                    max = Math.max(max, entry.getValue());
                }
            }
        }
        return max;
    }

    @Override
    public int getNGramFrequency(final NgramContext ngramContext, final String word) {
        if (ngramContext == null || ngramContext.getPrevWordCount() == 0
                || !ngramContext.getPrevWordsInfo()[0].isValid()) {
            return NOT_A_PROBABILITY;
        }
        ensureLoaded();
        synchronized (mLock) {
            final HashMap<String, Integer> next = mBigrams.get(ngramContext.getPrevWordsInfo()[0].mWord.toString());
            final Integer frequency = next == null ? null : next.get(word);
            return frequency == null ? NOT_A_PROBABILITY : frequency;
        }
    }

    /**
     * Words that complete what is typed, most frequent first; with nothing typed, the words that
     * followed the previous word.
     */
    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final ComposedData composedData,
            final NgramContext ngramContext, final long proximityInfoHandle,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float weightForLocale, final float[] inOutWeightOfLangModelVsSpatialModel) {
        ensureLoaded();
        final String typed = composedData == null || composedData.mTypedWord == null ? "" : composedData.mTypedWord;
        final ArrayList<Map.Entry<String, Integer>> candidates = new ArrayList<>();
        synchronized (mLock) {
            if (typed.isEmpty()) {
                if (ngramContext != null && ngramContext.getPrevWordCount() > 0
                        && ngramContext.getPrevWordsInfo()[0].isValid()) {
                    final HashMap<String, Integer> next = mBigrams.get(ngramContext.getPrevWordsInfo()[0].mWord.toString());
                    if (next != null) {
                        for (final Map.Entry<String, Integer> entry : next.entrySet()) {
                            candidates.add(new AbstractMap.SimpleImmutableEntry<>(entry));
                        }
                    }
                }
            } else {
                final String lowerTyped = typed.toLowerCase(mLocale == null ? Locale.ROOT : mLocale);
                for (final Map.Entry<String, Integer> entry : mUnigrams.entrySet()) {
                    if (entry.getKey().toLowerCase(mLocale == null ? Locale.ROOT : mLocale).startsWith(lowerTyped)) {
                        candidates.add(new AbstractMap.SimpleImmutableEntry<>(entry));
                    }
                }
            }
        }
        Collections.sort(candidates, (a, b) -> b.getValue() - a.getValue());
        final ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>();
        final int kind = typed.isEmpty() ? SuggestedWords.SuggestedWordInfo.KIND_PREDICTION
                : SuggestedWords.SuggestedWordInfo.KIND_COMPLETION;
        for (int i = 0; i < candidates.size() && i < MAX_SUGGESTIONS; i++) {
            final Map.Entry<String, Integer> entry = candidates.get(i);
            result.add(new SuggestedWords.SuggestedWordInfo(entry.getKey(), entry.getValue(), kind, this,
                    SuggestedWords.SuggestedWordInfo.NOT_AN_INDEX, SuggestedWords.SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        return result;
    }

    public void dumpAllWordsForDebug() {
        ensureLoaded();
        synchronized (mLock) {
            for (final Map.Entry<String, Integer> entry : mUnigrams.entrySet()) {
                android.util.Log.d(mDictName, entry.getKey() + " " + entry.getValue());
            }
        }
    }

    @Override
    public void close() {
        flush();
    }
}
