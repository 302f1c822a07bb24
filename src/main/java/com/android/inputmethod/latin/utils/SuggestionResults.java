package com.android.inputmethod.latin.utils;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The suggestions of all dictionaries for one lookup, best score first, at most a given number.
 */
public final class SuggestionResults extends TreeSet<SuggestedWordInfo> {
    public final Locale mLocale;
    public final ArrayList<SuggestedWordInfo> mRawSuggestions;
    public final boolean mIsBeginningOfSentence;
    private final int mCapacity;

    public SuggestionResults(final Locale locale, final int capacity,
            final boolean isBeginningOfSentence) {
        this(locale, sSuggestedWordInfoComparator, capacity, isBeginningOfSentence);
    }

    private SuggestionResults(final Locale locale, final Comparator<SuggestedWordInfo> comparator,
            final int capacity, final boolean isBeginningOfSentence) {
        super(comparator);
        mLocale = locale;
        mCapacity = capacity;
        mRawSuggestions = new ArrayList<>();
        mIsBeginningOfSentence = isBeginningOfSentence;
    }

    /** Adds the suggestion, dropping the worst one when there are more than the capacity. */
    @Override
    public boolean add(final SuggestedWordInfo e) {
        if (size() < mCapacity) return super.add(e);
        if (comparator().compare(e, last()) > 0) return false;
        if (!super.add(e)) return false;
        pollLast();
        return true;
    }

    @Override
    public boolean addAll(final Collection<? extends SuggestedWordInfo> e) {
        if (null == e) return false;
        boolean changed = false;
        for (final SuggestedWordInfo info : e) {
            changed |= add(info);
        }
        return changed;
    }

    /** Higher score first, then the word itself, so that equal words of one score stand once. */
    private static final Comparator<SuggestedWordInfo> sSuggestedWordInfoComparator = (o1, o2) -> {
        if (o1.mScore > o2.mScore) return -1;
        if (o1.mScore < o2.mScore) return 1;
        if (o1.mCodePointCount < o2.mCodePointCount) return -1;
        if (o1.mCodePointCount > o2.mCodePointCount) return 1;
        return o1.mWord.compareTo(o2.mWord);
    };
}
