package com.android.inputmethod.indic;

import android.text.TextUtils;

import com.android.inputmethod.event.Event;

import java.util.ArrayList;

/**
 * The word last committed: what was typed, what was committed in its place, the separator after
 * it, and the events and touch points, so that the commit can be reverted.
 */
public final class LastComposedWord {
    public static final String NOT_A_SEPARATOR = "";

    public final ArrayList<Event> mEvents;
    public final String mTypedWord;
    public final CharSequence mCommittedWord;
    public final String mSeparatorString;
    public final NgramContext mNgramContext;
    public final int mCapitalizedMode;
    public final InputPointers mInputPointers = new InputPointers(48);

    private boolean mActive;

    public static final LastComposedWord NOT_A_COMPOSED_WORD = new LastComposedWord(new ArrayList<Event>(),
            null, "", "", NOT_A_SEPARATOR, null, 0);

    public LastComposedWord(final ArrayList<Event> events, final InputPointers inputPointers,
            final String typedWord, final CharSequence committedWord, final String separatorString,
            final NgramContext ngramContext, final int capitalizedMode) {
        if (inputPointers != null) {
            mInputPointers.copy(inputPointers);
        }
        mTypedWord = typedWord;
        mEvents = new ArrayList<>(events);
        mCommittedWord = committedWord;
        mSeparatorString = separatorString;
        mActive = true;
        mNgramContext = ngramContext;
        mCapitalizedMode = capitalizedMode;
    }

    public void deactivate() {
        mActive = false;
    }

    /** Only an active commit whose committed text differs from what was typed can be reverted. */
    public boolean canRevertCommit() {
        return mActive && !TextUtils.isEmpty(mCommittedWord) && !didCommitTypedWord();
    }

    private boolean didCommitTypedWord() {
        return TextUtils.equals(mTypedWord, mCommittedWord);
    }
}
