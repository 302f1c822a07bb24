package com.android.inputmethod.event;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Turns key events into the text of the word being composed. Events pass through the combiners
 * (none unless a combining spec names one), then their text is added to the composed text; the
 * delete key (key code -5) removes the last code point.
 */
public class CombinerChain {
    private static final int CODE_DELETE = -5;

    private CharSequence mCombinedText = "";
    private final StringBuilder mStateFeedback = new StringBuilder();
    private final ArrayList<Combiner> mCombiners = new ArrayList<>();

    /** A step that may change or absorb the events before they reach the text. */
    public interface Combiner {
        Event processEvent(ArrayList<Event> previousEvents, Event event);

        CharSequence getCombiningStateFeedback();

        void reset();
    }

    public CombinerChain(final String initialText, final Combiner... combinerList) {
        for (final Combiner combiner : combinerList) {
            mCombiners.add(combiner);
        }
        mCombinedText = new StringBuilder(initialText);
    }

    public void reset() {
        mCombinedText = new StringBuilder();
        mStateFeedback.setLength(0);
        for (final Combiner c : mCombiners) {
            c.reset();
        }
    }

    private void updateStateFeedback() {
        mStateFeedback.setLength(0);
        for (int i = mCombiners.size() - 1; i >= 0; --i) {
            mStateFeedback.append(mCombiners.get(i).getCombiningStateFeedback());
        }
    }

    /** Passes the event through each combiner and returns what comes out of the last one. */
    public Event processEvent(final ArrayList<Event> previousEvents, final Event newEvent) {
        final ArrayList<Event> modifiablePreviousEvents = new ArrayList<>(previousEvents);
        Event event = newEvent;
        for (final Combiner combiner : mCombiners) {
            event = combiner.processEvent(modifiablePreviousEvents, event);
            if (event.isConsumed()) {
                break;
            }
        }
        updateStateFeedback();
        return event;
    }

    /** Ends any combining in progress, keeping the text combined so far. */
    public void stopCombining() {
        for (final Combiner c : mCombiners) {
            mCombinedText = new StringBuilder(mCombinedText).append(c.getCombiningStateFeedback());
            c.reset();
        }
        mStateFeedback.setLength(0);
    }

    /** Applies an event that the combiners already processed to the composed text. */
    public void applyProcessedEvent(final Event event) {
        if (null != event) {
            final StringBuilder combined = new StringBuilder(mCombinedText);
            if (CODE_DELETE == event.mKeyCode) {
                final int length = combined.length();
                if (length > 0) {
                    final int lastCodePoint = combined.codePointBefore(length);
                    combined.delete(length - Character.charCount(lastCodePoint), length);
                }
            } else {
                final CharSequence textToCommit = event.getTextToCommit();
                if (!TextUtils.isEmpty(textToCommit)) {
                    combined.append(textToCommit);
                }
            }
            mCombinedText = combined;
        }
        updateStateFeedback();
    }

    /** Replaces the characters from start to end of the composed text. */
    public void replace(final int start, final int end, final String text) {
        final StringBuilder combined = new StringBuilder(mCombinedText);
        final int safeEnd = Math.min(end, combined.length());
        combined.replace(Math.min(start, safeEnd), safeEnd, text);
        mCombinedText = combined;
    }

    /** The composed text followed by what the combiners hold so far. */
    public CharSequence getComposingWordWithCombiningFeedback() {
        final SpannableStringBuilder s = new SpannableStringBuilder(mCombinedText);
        return s.append(mStateFeedback);
    }

    /** The combiners a spec names; none is known, so every spec gives none. */
    public static Combiner[] createCombiners(final String spec) {
        return new Combiner[0];
    }
}
