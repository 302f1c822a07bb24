package com.android.inputmethod.indic;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * The words before the one being typed, nearest first, used to look up n-gram predictions.
 */
public class NgramContext {
    public static final NgramContext EMPTY_PREV_WORDS_INFO = new NgramContext(WordInfo.EMPTY_WORD_INFO);
    public static final NgramContext BEGINNING_OF_SENTENCE =
            new NgramContext(WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO);

    /** One previous word, or the start of a sentence. */
    public static class WordInfo {
        public static final WordInfo EMPTY_WORD_INFO = new WordInfo(null);
        public static final WordInfo BEGINNING_OF_SENTENCE_WORD_INFO = new WordInfo();

        public final CharSequence mWord;
        public final boolean mIsBeginningOfSentence;

        public WordInfo() {
            mWord = "";
            mIsBeginningOfSentence = true;
        }

        public WordInfo(final CharSequence word) {
            mWord = word;
            mIsBeginningOfSentence = false;
        }

        public boolean isValid() {
            return mWord != null;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof WordInfo)) return false;
            final WordInfo other = (WordInfo) o;
            if (mWord == null || other.mWord == null) {
                return mWord == other.mWord && mIsBeginningOfSentence == other.mIsBeginningOfSentence;
            }
            return TextUtils.equals(mWord, other.mWord) && mIsBeginningOfSentence == other.mIsBeginningOfSentence;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{mWord == null ? null : mWord.toString(), mIsBeginningOfSentence});
        }
    }

    private final WordInfo[] mPrevWordsInfo;
    private final int mPrevWordsCount;

    public NgramContext(final WordInfo... prevWordsInfo) {
        mPrevWordsInfo = prevWordsInfo;
        mPrevWordsCount = prevWordsInfo.length;
    }

    /** A context one word further on: the given word becomes the nearest previous word. */
    public NgramContext getNextNgramContext(final WordInfo wordInfo) {
        final int nextCount = Math.min(3, mPrevWordsCount + 1);
        final WordInfo[] prevWordsInfo = new WordInfo[nextCount];
        prevWordsInfo[0] = wordInfo;
        System.arraycopy(mPrevWordsInfo, 0, prevWordsInfo, 1, nextCount - 1);
        return new NgramContext(prevWordsInfo);
    }

    public WordInfo[] getPrevWordsInfo() {
        return mPrevWordsInfo;
    }

    public int getPrevWordCount() {
        return mPrevWordsCount;
    }

    public boolean isValid() {
        return mPrevWordsCount > 0 && mPrevWordsInfo[0].isValid();
    }

    /** The n-th previous word, 1 being the nearest; null when there is none. */
    public CharSequence getNthPrevWord(final int n) {
        if (n <= 0 || n > mPrevWordsCount) return null;
        return mPrevWordsInfo[n - 1].mWord;
    }

    public boolean isBeginningOfSentenceContext() {
        return mPrevWordsCount > 0 && mPrevWordsInfo[0].mIsBeginningOfSentence;
    }

    /**
     * Fills every slot of the arrays: the code points of each previous word (an empty array where
     * there is none) and whether it stands for the start of a sentence.
     */
    public void outputToArray(final int[][] codePointArrays, final boolean[] isBeginningOfSentenceArray) {
        for (int i = 0; i < codePointArrays.length; i++) {
            final WordInfo wordInfo = i < mPrevWordsCount ? mPrevWordsInfo[i] : null;
            if (wordInfo == null || !wordInfo.isValid()) {
                codePointArrays[i] = new int[0];
                isBeginningOfSentenceArray[i] = false;
                continue;
            }
            final String word = wordInfo.mWord.toString();
            codePointArrays[i] = word.codePoints().toArray();
            isBeginningOfSentenceArray[i] = wordInfo.mIsBeginningOfSentence;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof NgramContext)) return false;
        return Arrays.equals(mPrevWordsInfo, ((NgramContext) o).mPrevWordsInfo);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mPrevWordsInfo);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPrevWordsCount; i++) {
            final WordInfo wordInfo = mPrevWordsInfo[i];
            builder.append("PrevWord[").append(i).append("]: ");
            if (wordInfo == null || !wordInfo.isValid()) {
                builder.append("Empty. ");
            } else {
                builder.append(wordInfo.mWord).append(", isBeginningOfSentence: ")
                        .append(wordInfo.mIsBeginningOfSentence).append(". ");
            }
        }
        return builder.toString();
    }
}
