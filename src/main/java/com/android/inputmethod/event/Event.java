package com.android.inputmethod.event;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

/**
 * One input event: a key press with its code point or key code and where it was touched, a piece
 * of text, or a picked suggestion. Events can chain through mNextEvent.
 */
public class Event {
    public static final int EVENT_TYPE_NOT_HANDLED = 0;
    public static final int EVENT_TYPE_INPUT_KEYPRESS = 1;
    public static final int EVENT_TYPE_TOGGLE = 2;
    public static final int EVENT_TYPE_MODE_KEY = 3;
    public static final int EVENT_TYPE_GESTURE = 4;
    public static final int EVENT_TYPE_SUGGESTION_PICKED = 5;
    public static final int EVENT_TYPE_SOFTWARE_GENERATED_STRING = 6;

    public static final int NOT_A_CODE_POINT = -1;
    public static final int NOT_A_KEY_CODE = 0;
    public static final int NOT_A_COORDINATE = -1;

    private static final int FLAG_NONE = 0;
    private static final int FLAG_DEAD = 0x1;
    private static final int FLAG_REPEAT = 0x2;
    private static final int FLAG_CONSUMED = 0x4;

    private final int mEventType;
    public final int mCodePoint;
    public final int mKeyCode;
    public final int mX;
    public final int mY;
    /** The index of the key that was touched, or -1. */
    public final int mKeyIndex;
    private final CharSequence mText;
    private final int mFlags;
    public final SuggestedWordInfo mSuggestedWordInfo;
    public final Event mNextEvent;
    /** How many characters before the cursor this event replaces when it is sent. */
    public int deletePreviousCount;

    private Event(final int type, final CharSequence text, final int codePoint, final int keyCode,
            final int x, final int y, final int keyIndex, final SuggestedWordInfo suggestedWordInfo,
            final int flags, final Event next) {
        mEventType = type;
        mText = text;
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mKeyIndex = keyIndex;
        mSuggestedWordInfo = suggestedWordInfo;
        mFlags = flags;
        mNextEvent = next;
    }

    public static Event createSoftwareKeypressEvent(final int codePoint, final int keyCode,
            final int x, final int y, final boolean isKeyRepeat, final int keyIndex) {
        return new Event(EVENT_TYPE_INPUT_KEYPRESS, null, codePoint, keyCode, x, y, keyIndex,
                null, isKeyRepeat ? FLAG_REPEAT : FLAG_NONE, null);
    }

    public static Event createEventForCodePointFromUnknownSource(final int codePoint) {
        return new Event(EVENT_TYPE_INPUT_KEYPRESS, null, codePoint, NOT_A_KEY_CODE,
                NOT_A_COORDINATE, NOT_A_COORDINATE, -1, null, FLAG_NONE, null);
    }

    public static Event createEventForCodePointFromAlreadyTypedText(final int codePoint,
            final int x, final int y) {
        return new Event(EVENT_TYPE_INPUT_KEYPRESS, null, codePoint, NOT_A_KEY_CODE,
                x, y, -1, null, FLAG_NONE, null);
    }

    public static Event createSuggestionPickedEvent(final SuggestedWordInfo suggestedWordInfo) {
        return new Event(EVENT_TYPE_SUGGESTION_PICKED, suggestedWordInfo.mWord, NOT_A_CODE_POINT,
                NOT_A_KEY_CODE, NOT_A_COORDINATE, NOT_A_COORDINATE, -1, suggestedWordInfo,
                FLAG_NONE, null);
    }

    public static Event createSoftwareTextEvent(final CharSequence text, final int keyCode) {
        return new Event(EVENT_TYPE_SOFTWARE_GENERATED_STRING, text, NOT_A_CODE_POINT, keyCode,
                NOT_A_COORDINATE, NOT_A_COORDINATE, -1, null, FLAG_NONE, null);
    }

    /** A punctuation picked from the strip: typed as its code point, marked as a strip press. */
    public static Event createPunctuationSuggestionPickedEvent(final SuggestedWordInfo suggestedWordInfo) {
        final int primaryCode = suggestedWordInfo.mWord.codePointAt(0);
        return new Event(EVENT_TYPE_SUGGESTION_PICKED, suggestedWordInfo.mWord, primaryCode,
                NOT_A_KEY_CODE, Constants.SUGGESTION_STRIP_COORDINATE,
                Constants.SUGGESTION_STRIP_COORDINATE, -1, null, FLAG_NONE, null);
    }

    /** The same event, marked as consumed by a combiner so that it is not input again. */
    public static Event createConsumedEvent(final Event source) {
        return new Event(source.mEventType, source.mText, source.mCodePoint, source.mKeyCode,
                source.mX, source.mY, source.mKeyIndex, source.mSuggestedWordInfo,
                source.mFlags | FLAG_CONSUMED, source.mNextEvent);
    }

    public static Event createNotHandledEvent() {
        return new Event(EVENT_TYPE_NOT_HANDLED, null, NOT_A_CODE_POINT, NOT_A_KEY_CODE,
                NOT_A_COORDINATE, NOT_A_COORDINATE, -1, null, FLAG_NONE, null);
    }

    /** A key that does something other than enter text, such as delete or shift. */
    public boolean isFunctionalKeyEvent() {
        return NOT_A_CODE_POINT == mCodePoint;
    }

    public boolean isDead() {
        return 0 != (FLAG_DEAD & mFlags);
    }

    public boolean isKeyRepeat() {
        return 0 != (FLAG_REPEAT & mFlags);
    }

    public boolean isConsumed() {
        return 0 != (FLAG_CONSUMED & mFlags);
    }

    public boolean isGesture() {
        return EVENT_TYPE_GESTURE == mEventType;
    }

    public boolean isSuggestionStripPress() {
        return EVENT_TYPE_SUGGESTION_PICKED == mEventType;
    }

    public boolean isHandled() {
        return EVENT_TYPE_NOT_HANDLED != mEventType;
    }

    /** The text this event puts in the field, or null when it puts none. */
    public CharSequence getTextToCommit() {
        if (isConsumed()) {
            return "";
        }
        switch (mEventType) {
            case EVENT_TYPE_MODE_KEY:
            case EVENT_TYPE_NOT_HANDLED:
            case EVENT_TYPE_TOGGLE:
                return "";
            case EVENT_TYPE_INPUT_KEYPRESS:
                return NOT_A_CODE_POINT == mCodePoint ? null : new String(Character.toChars(mCodePoint));
            case EVENT_TYPE_GESTURE:
            case EVENT_TYPE_SOFTWARE_GENERATED_STRING:
            case EVENT_TYPE_SUGGESTION_PICKED:
                return mText;
        }
        throw new RuntimeException("Unknown event type: " + mEventType);
    }

    @Override
    public String toString() {
        return "Event{type=" + mEventType + ", codePoint=" + mCodePoint + ", keyCode=" + mKeyCode
                + ", x=" + mX + ", y=" + mY + ", text=" + mText + "}";
    }

    /** Coordinates that mark an event as coming from the suggestion strip. */
    static final class Constants {
        static final int SUGGESTION_STRIP_COORDINATE = -2;
    }
}
