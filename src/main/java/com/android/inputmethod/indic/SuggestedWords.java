package com.android.inputmethod.indic;

import android.text.TextUtils;
import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The suggestions shown in the strip for one state of the input: the typed word, whether it is
 * valid, whether the first suggestion will replace it on the next separator, and each suggestion
 * with its score, kind and source.
 */
public class SuggestedWords {
    public static final int INDEX_OF_TYPED_WORD = 0;
    public static final int INDEX_OF_AUTO_CORRECTION = 1;
    public static final int NOT_A_SEQUENCE_NUMBER = -1;

    public static final int INPUT_STYLE_NONE = 0;
    public static final int INPUT_STYLE_TYPING = 1;
    public static final int INPUT_STYLE_UPDATE_BATCH = 2;
    public static final int INPUT_STYLE_TAIL_BATCH = 3;
    public static final int INPUT_STYLE_APPLICATION_SPECIFIED = 4;
    public static final int INPUT_STYLE_RECORRECTION = 5;
    public static final int INPUT_STYLE_PREDICTION = 6;

    private static final ArrayList<SuggestedWordInfo> EMPTY_WORD_INFO_LIST = new ArrayList<>(0);
    public static final SuggestedWords EMPTY = new SuggestedWords(EMPTY_WORD_INFO_LIST, null,
            false, false, false, INPUT_STYLE_NONE);

    public final String mTypedWord;
    public final boolean mTypedWordValid;
    public final boolean mWillAutoCorrect;
    public final boolean mIsObsoleteSuggestions;
    public final int mInputStyle;
    public final int mSequenceNumber;
    protected final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;
    public final ArrayList<SuggestedWordInfo> mRawSuggestions;

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList,
            final ArrayList<SuggestedWordInfo> rawSuggestions, final boolean typedWordValid,
            final boolean willAutoCorrect, final boolean isObsoleteSuggestions, final int inputStyle) {
        this(suggestedWordInfoList, rawSuggestions,
                suggestedWordInfoList.isEmpty() ? null : suggestedWordInfoList.get(INDEX_OF_TYPED_WORD).mWord,
                typedWordValid, willAutoCorrect, isObsoleteSuggestions, inputStyle, NOT_A_SEQUENCE_NUMBER);
    }

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList,
            final ArrayList<SuggestedWordInfo> rawSuggestions, final String typedWord,
            final boolean typedWordValid, final boolean willAutoCorrect,
            final boolean isObsoleteSuggestions, final int inputStyle, final int sequenceNumber) {
        mSuggestedWordInfoList = suggestedWordInfoList;
        mRawSuggestions = rawSuggestions;
        mTypedWordValid = typedWordValid;
        mWillAutoCorrect = willAutoCorrect;
        mIsObsoleteSuggestions = isObsoleteSuggestions;
        mInputStyle = inputStyle;
        mSequenceNumber = sequenceNumber;
        mTypedWord = typedWord;
    }

    public boolean isEmpty() {
        return mSuggestedWordInfoList.isEmpty();
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public String getWord(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public String getLabel(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(final int index) {
        return mSuggestedWordInfoList.get(index);
    }

    public ArrayList<SuggestedWordInfo> getSuggestedWordInfoList() {
        return mSuggestedWordInfoList;
    }

    /** The source of the suggestion at index, for usage counts; "unknown" when it has none. */
    public String getSuggestedWordAlgoType(final int index) {
        if (index < 0 || index >= size()) return "unknown";
        final SuggestedWordInfo info = mSuggestedWordInfoList.get(index);
        return info == null || info.mSourceDict == null ? "unknown" : info.mSourceDict.mDictType;
    }

    /** The first suggestion, when it may be committed in the middle of a phrase gesture. */
    public SuggestedWordInfo getAutoCommitCandidate() {
        if (mSuggestedWordInfoList.size() <= 0) return null;
        final SuggestedWordInfo candidate = mSuggestedWordInfoList.get(0);
        return candidate.isEligibleForAutoCommit() ? candidate : null;
    }

    public boolean isPunctuationSuggestions() {
        return false;
    }

    public boolean isPrediction() {
        return mInputStyle == INPUT_STYLE_PREDICTION;
    }

    public static ArrayList<SuggestedWordInfo> getFromApplicationSpecifiedCompletions(
            final CompletionInfo[] infos) {
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>();
        if (infos == null) return result;
        for (final CompletionInfo info : infos) {
            if (null == info || null == info.getText()) continue;
            result.add(new SuggestedWordInfo(info));
        }
        return result;
    }

    /**
     * The typed word first, then the earlier suggestions that differ from it, each word once.
     */
    public static ArrayList<SuggestedWordInfo> getTypedWordAndPreviousSuggestions(
            final String typedWord, final SuggestedWords previousSuggestions) {
        final ArrayList<SuggestedWordInfo> suggestionsList = new ArrayList<>();
        final HashSet<String> alreadySeen = new HashSet<>();
        suggestionsList.add(new SuggestedWordInfo(typedWord, SuggestedWordInfo.MAX_SCORE,
                SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED,
                SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
        alreadySeen.add(typedWord);
        final int previousSize = previousSuggestions.size();
        for (int index = 1; index < previousSize; index++) {
            final SuggestedWordInfo prevWordInfo = previousSuggestions.getInfo(index);
            final String prevWord = prevWordInfo.mWord;
            if (!alreadySeen.contains(prevWord)) {
                suggestionsList.add(prevWordInfo);
                alreadySeen.add(prevWord);
            }
        }
        return suggestionsList;
    }

    /** For a phrase gesture: the same list with each suggestion cut to its last word. */
    public SuggestedWords getSuggestedWordsForLastWordOfPhraseGesture() {
        final ArrayList<SuggestedWordInfo> newSuggestions = new ArrayList<>();
        for (int i = 0; i < mSuggestedWordInfoList.size(); ++i) {
            final SuggestedWordInfo info = mSuggestedWordInfoList.get(i);
            final int indexOfLastSpace = info.mWord.lastIndexOf(' ') + 1;
            final String lastWord = info.mWord.substring(indexOfLastSpace);
            newSuggestions.add(new SuggestedWordInfo(lastWord, info.mScore, info.mKindAndFlags,
                    info.mSourceDict, SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        return new SuggestedWords(newSuggestions, null, mTypedWordValid, mWillAutoCorrect,
                mIsObsoleteSuggestions, INPUT_STYLE_TAIL_BATCH);
    }

    /** For recorrection: the same suggestions without the typed word. */
    public SuggestedWords getSuggestedWordsExcludingTypedWordForRecorrection() {
        final ArrayList<SuggestedWordInfo> newSuggestions = new ArrayList<>();
        String typedWord = null;
        for (int i = 0; i < mSuggestedWordInfoList.size(); ++i) {
            final SuggestedWordInfo info = mSuggestedWordInfoList.get(i);
            if (!info.isKindOf(SuggestedWordInfo.KIND_TYPED)) {
                newSuggestions.add(info);
            } else {
                typedWord = info.mWord;
            }
        }
        return new SuggestedWords(newSuggestions, null, typedWord, false, false,
                mIsObsoleteSuggestions, INPUT_STYLE_RECORRECTION, NOT_A_SEQUENCE_NUMBER);
    }

    @Override
    public String toString() {
        return "SuggestedWords: mTypedWordValid=" + mTypedWordValid + " mWillAutoCorrect="
                + mWillAutoCorrect + " mInputStyle=" + mInputStyle + " words="
                + mSuggestedWordInfoList;
    }

    /** One suggestion: the word, its score, its kind and the dictionary it came from. */
    public static final class SuggestedWordInfo {
        public static final int NOT_AN_INDEX = -1;
        public static final int NOT_A_CONFIDENCE = -1;
        public static final int MAX_SCORE = Integer.MAX_VALUE;

        private static final int KIND_MASK_KIND = 0xFF;
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_WHITELIST = 3;
        public static final int KIND_BLACKLIST = 4;
        public static final int KIND_HARDCODED = 5;
        public static final int KIND_APP_DEFINED = 6;
        public static final int KIND_SHORTCUT = 7;
        public static final int KIND_PREDICTION = 8;
        public static final int KIND_RESUMED = 9;
        public static final int KIND_OOV_CORRECTION = 10;
        public static final int KIND_SMART_COMPOSE = 11;

        public static final int KIND_FLAG_POSSIBLY_OFFENSIVE = 0x80000000;
        public static final int KIND_FLAG_EXACT_MATCH = 0x40000000;
        public static final int KIND_FLAG_EXACT_MATCH_WITH_INTENTIONAL_OMISSION = 0x20000000;

        public final String mWord;
        public final int mScore;
        public final int mKindAndFlags;
        public final int mCodePointCount;
        public final CompletionInfo mApplicationSpecifiedCompletionInfo;
        public final Dictionary mSourceDict;
        public final int mIndexOfTouchPointOfSecondWord;
        public final int mAutoCommitFirstWordConfidence;
        /** Set for contact and account suggestions, which are shown as they are. */
        public final boolean mIsFromContacts;
        private String mDebugString = "";

        public SuggestedWordInfo(final String word, final int score, final int kindAndFlags,
                final Dictionary sourceDict, final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence) {
            this(word, score, kindAndFlags, sourceDict, indexOfTouchPointOfSecondWord,
                    autoCommitFirstWordConfidence, false);
        }

        public SuggestedWordInfo(final String word, final int score, final int kindAndFlags,
                final Dictionary sourceDict, final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence, final boolean isFromContacts) {
            mWord = word;
            mApplicationSpecifiedCompletionInfo = null;
            mScore = score;
            mKindAndFlags = kindAndFlags;
            mSourceDict = sourceDict;
            mCodePointCount = word == null ? 0 : word.codePointCount(0, word.length());
            mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
            mIsFromContacts = isFromContacts;
        }

        /** A suggestion that the editing application supplied. */
        public SuggestedWordInfo(final CompletionInfo applicationSpecifiedCompletion) {
            mWord = applicationSpecifiedCompletion.getText().toString();
            mApplicationSpecifiedCompletionInfo = applicationSpecifiedCompletion;
            mScore = MAX_SCORE;
            mKindAndFlags = KIND_APP_DEFINED;
            mSourceDict = Dictionary.DICTIONARY_APPLICATION_DEFINED;
            mCodePointCount = mWord.codePointCount(0, mWord.length());
            mIndexOfTouchPointOfSecondWord = NOT_AN_INDEX;
            mAutoCommitFirstWordConfidence = NOT_A_CONFIDENCE;
            mIsFromContacts = false;
        }

        public boolean isEligibleForAutoCommit() {
            return isKindOf(KIND_CORRECTION) && NOT_AN_INDEX != mIndexOfTouchPointOfSecondWord;
        }

        public int getKind() {
            return (mKindAndFlags & KIND_MASK_KIND);
        }

        public boolean isKindOf(final int kind) {
            return getKind() == kind;
        }

        public boolean isPossiblyOffensive() {
            return (mKindAndFlags & KIND_FLAG_POSSIBLY_OFFENSIVE) != 0;
        }

        public boolean isExactMatch() {
            return (mKindAndFlags & KIND_FLAG_EXACT_MATCH) != 0;
        }

        public void setDebugString(final String str) {
            if (null == str) throw new NullPointerException("Debug info is null");
            mDebugString = str;
        }

        public String getDebugString() {
            return mDebugString;
        }

        public int codePointAt(int i) {
            return mWord.codePointAt(i);
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(mDebugString)) {
                return mWord;
            }
            return mWord + " (" + mDebugString + ")";
        }
    }
}
