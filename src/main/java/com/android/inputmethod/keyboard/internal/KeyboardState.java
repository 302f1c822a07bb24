package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;

/**
 * The keyboard's mode and shift state machine. It decides which layout element shows (alphabet,
 * shifted alphabet, symbols, digits) from the keys pressed and the editor's auto-caps state, and
 * asks its {@link SwitchActions} to show it.
 */
public final class KeyboardState {

    /** What the state machine asks of the switcher. */
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        void setDigitalKeyboard();

        void setEmojiKeyboard();

        /** Asks for the editor's current auto-caps state to be applied again. */
        void requestUpdatingShiftState(int currentAutoCapsState, int currentRecapitalizeState);

        void startDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void cancelDoubleTapShiftKeyTimer();

        /** The keyboard shown now, whose id holds the field's mode; null before the first. */
        Keyboard getKeyboard();
    }

    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_SYMBOL_SHIFT = -13;
    public static final int CODE_SWITCH_DIGITAL = -17;

    /** No caps mode from the editor: the auto-caps state passed in is 0 then. */
    public static final int CAPS_MODE_OFF = 0;

    public static final int UNSHIFTED = 0;
    public static final int MANUAL_SHIFTED = 1;
    public static final int AUTOMATIC_SHIFTED = 2;
    public static final int SHIFT_LOCKED = 3;

    /**
     * Double-tap typing for screen readers: whether the shift, alphabet/symbol and digital switch
     * keys have had their first tap. The input service sets them.
     */
    public static boolean sISShiftTappedOnce = true;
    public static boolean sIsSwitchAlphaTappedOnce = false;
    public static boolean sIsT9SwitchTappedOnce = false;

    private final SwitchActions mSwitchActions;

    private boolean mIsAlphabetMode = true;
    private boolean mIsSymbolShifted;
    private boolean mIsDigitalMode;
    private int mShiftState = UNSHIFTED;

    private boolean mHasSavedState;
    private boolean mSavedAlphabetMode;
    private boolean mSavedSymbolShifted;
    private boolean mSavedDigitalMode;
    private int mSavedShiftState;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    /**
     * A keyboard set was (re)loaded: restore the saved state, or start on the alphabet; phone and
     * number fields start on the digits, whose switch key leads to the alphabet.
     */
    public void onLoadKeyboard(final int currentAutoCapsState, final int currentRecapitalizeState) {
        if (mHasSavedState) {
            mHasSavedState = false;
            if (mSavedDigitalMode) {
                setDigitalKeyboard();
            } else if (!mSavedAlphabetMode) {
                setSymbolsKeyboard(mSavedSymbolShifted);
            } else {
                setAlphabetKeyboard(mSavedShiftState);
                if (mSavedShiftState == UNSHIFTED || mSavedShiftState == AUTOMATIC_SHIFTED) {
                    onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
                }
            }
            return;
        }
        setAlphabetKeyboard(UNSHIFTED);
        final Keyboard keyboard = mSwitchActions.getKeyboard();
        if (keyboard != null && (keyboard.mId.mMode == KeyboardId.MODE_PHONE
                || keyboard.mId.mMode == KeyboardId.MODE_NUMBER)) {
            setDigitalKeyboard();
            return;
        }
        onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onSaveKeyboardState() {
        mHasSavedState = true;
        mSavedAlphabetMode = mIsAlphabetMode;
        mSavedSymbolShifted = mIsSymbolShifted;
        mSavedDigitalMode = mIsDigitalMode;
        mSavedShiftState = mShiftState;
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int currentAutoCapsState, final int currentRecapitalizeState,
                           final Object inputLogic, final Object suggestionStripView) {
        // The switcher hands on its input logic and suggestion strip; the mode change reads
        // neither, so they are taken as plain objects and this class stands on its own.
        switch (code) {
            case CODE_SHIFT:
                onPressShift();
                break;
            case CODE_CAPSLOCK:
                if (mIsAlphabetMode) {
                    setAlphabetKeyboard(mShiftState == SHIFT_LOCKED ? UNSHIFTED : SHIFT_LOCKED);
                }
                break;
            case CODE_SYMBOL_SHIFT:
                if (!mIsAlphabetMode && !mIsDigitalMode) setSymbolsKeyboard(!mIsSymbolShifted);
                break;
            case CODE_SWITCH_ALPHA_SYMBOL:
                if (mIsAlphabetMode) {
                    setSymbolsKeyboard(false);
                } else {
                    setAlphabetKeyboard(UNSHIFTED);
                    onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
                }
                break;
            case CODE_SWITCH_DIGITAL:
                if (mIsDigitalMode) {
                    setAlphabetKeyboard(UNSHIFTED);
                    onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
                } else {
                    setDigitalKeyboard();
                }
                break;
            case CODE_EMOJI:
                mSwitchActions.setEmojiKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Shift on the alphabet: a tap shifts or unshifts; a second tap within the double-tap timeout
     * locks; a tap while locked unlocks. On symbols it flips between the two symbol pages.
     */
    private void onPressShift() {
        if (!mIsAlphabetMode) {
            if (!mIsDigitalMode) setSymbolsKeyboard(!mIsSymbolShifted);
            return;
        }
        if (mShiftState == SHIFT_LOCKED) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            setAlphabetKeyboard(UNSHIFTED);
            return;
        }
        if (mShiftState == MANUAL_SHIFTED && mSwitchActions.isInDoubleTapShiftKeyTimeout()) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            setAlphabetKeyboard(SHIFT_LOCKED);
            return;
        }
        if (mShiftState == UNSHIFTED) {
            setAlphabetKeyboard(MANUAL_SHIFTED);
            mSwitchActions.startDoubleTapShiftKeyTimer();
        } else {
            setAlphabetKeyboard(UNSHIFTED);
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding, final int x, final int y) {
        // Sliding from shift onto a letter types it shifted and then returns to lower case.
        if (withSliding && code == CODE_SHIFT && mIsAlphabetMode && mShiftState == MANUAL_SHIFTED) {
            setAlphabetKeyboard(UNSHIFTED);
        }
    }

    /** A character was typed: a one-shot shift (manual or automatic) ends after one letter. */
    public void onCodeInput(final int code, final int x, final int y) {
        if (!mIsAlphabetMode || code <= 0) return;
        if (mShiftState == MANUAL_SHIFTED || mShiftState == AUTOMATIC_SHIFTED) {
            if (Character.isLetter(code)) {
                setAlphabetKeyboard(UNSHIFTED);
            }
        }
    }

    /** The editor's caps mode changed: shift automatically unless the user chose a shift. */
    public void onUpdateShiftState(final int currentAutoCapsState, final int currentRecapitalizeState) {
        if (!mIsAlphabetMode) return;
        if (mShiftState == SHIFT_LOCKED || mShiftState == MANUAL_SHIFTED) return;
        final int next = currentAutoCapsState != CAPS_MODE_OFF ? AUTOMATIC_SHIFTED : UNSHIFTED;
        if (next != mShiftState) {
            setAlphabetKeyboard(next);
        }
    }

    public void onResetKeyboardStateToAlphabet(final int currentAutoCapsState,
                                               final int currentRecapitalizeState) {
        if (!mIsAlphabetMode || mShiftState != UNSHIFTED) {
            setAlphabetKeyboard(UNSHIFTED);
        }
        onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onFinishSlidingInput(final int currentAutoCapsState, final int currentRecapitalizeState) {
        if (mIsAlphabetMode && mShiftState != SHIFT_LOCKED) {
            if (mShiftState == MANUAL_SHIFTED) setAlphabetKeyboard(UNSHIFTED);
            onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
        }
    }

    public boolean isAlphabetMode() {
        return mIsAlphabetMode;
    }

    public boolean isShifted() {
        return mIsAlphabetMode && mShiftState != UNSHIFTED;
    }

    public int getShiftState() {
        return mShiftState;
    }

    private void setAlphabetKeyboard(final int shiftState) {
        mIsAlphabetMode = true;
        mIsDigitalMode = false;
        mIsSymbolShifted = false;
        mShiftState = shiftState;
        switch (shiftState) {
            case MANUAL_SHIFTED:
                mSwitchActions.setAlphabetManualShiftedKeyboard();
                break;
            case AUTOMATIC_SHIFTED:
                mSwitchActions.setAlphabetAutomaticShiftedKeyboard();
                break;
            case SHIFT_LOCKED:
                mSwitchActions.setAlphabetShiftLockedKeyboard();
                break;
            default:
                mSwitchActions.setAlphabetKeyboard();
                break;
        }
    }

    private void setSymbolsKeyboard(final boolean shifted) {
        mIsAlphabetMode = false;
        mIsDigitalMode = false;
        mIsSymbolShifted = shifted;
        if (shifted) {
            mSwitchActions.setSymbolsShiftedKeyboard();
        } else {
            mSwitchActions.setSymbolsKeyboard();
        }
    }

    private void setDigitalKeyboard() {
        mIsAlphabetMode = false;
        mIsDigitalMode = true;
        mIsSymbolShifted = false;
        mSwitchActions.setDigitalKeyboard();
    }

    @Override
    public String toString() {
        return "[keyboard=" + (mIsDigitalMode ? "DIGITAL" : mIsAlphabetMode ? "ALPHABET" : "SYMBOLS")
                + " shift=" + mShiftState + " symbolShifted=" + mIsSymbolShifted + "]";
    }
}
