package com.android.inputmethod.keyboard.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.keyboard.Keyboard;

import org.junit.Test;

/** The shift and mode state machine, through the switch actions it asks for. */
public class KeyboardStateTest {

    /** Records the last keyboard asked for; the double-tap timeout is set by the test. */
    private static final class Actions implements KeyboardState.SwitchActions {
        String shown = "";
        boolean inDoubleTapTimeout;

        @Override public void setAlphabetKeyboard() { shown = "alphabet"; }
        @Override public void setAlphabetManualShiftedKeyboard() { shown = "manual"; }
        @Override public void setAlphabetAutomaticShiftedKeyboard() { shown = "automatic"; }
        @Override public void setAlphabetShiftLockedKeyboard() { shown = "locked"; }
        @Override public void setAlphabetShiftLockShiftedKeyboard() { shown = "lockShifted"; }
        @Override public void setSymbolsKeyboard() { shown = "symbols"; }
        @Override public void setSymbolsShiftedKeyboard() { shown = "symbolsShifted"; }
        @Override public void setDigitalKeyboard() { shown = "digital"; }
        @Override public void setEmojiKeyboard() { shown = "emoji"; }
        @Override public void requestUpdatingShiftState(int autoCaps, int recapitalize) { }
        @Override public void startDoubleTapShiftKeyTimer() { inDoubleTapTimeout = true; }
        @Override public boolean isInDoubleTapShiftKeyTimeout() { return inDoubleTapTimeout; }
        @Override public void cancelDoubleTapShiftKeyTimer() { inDoubleTapTimeout = false; }
        @Override public Keyboard getKeyboard() { return null; }
    }

    private static void press(final KeyboardState state, final int code) {
        state.onPressKey(code, true, 0, 0, null, null);
    }

    @Test
    public void autoCapsShiftsOneLetterThenReturnsToLowerCase() {
        final Actions actions = new Actions();
        final KeyboardState state = new KeyboardState(actions);
        state.onLoadKeyboard(1, 0);
        assertEquals("automatic", actions.shown);
        state.onCodeInput('H', 0, 0);
        assertEquals("alphabet", actions.shown);
        state.onUpdateShiftState(0, 0);
        assertEquals("alphabet", actions.shown);
    }

    @Test
    public void shiftTapsShiftLockAndUnlock() {
        final Actions actions = new Actions();
        final KeyboardState state = new KeyboardState(actions);
        state.onLoadKeyboard(0, 0);
        press(state, KeyboardState.CODE_SHIFT);
        assertEquals("manual", actions.shown);
        // A second tap within the double-tap timeout locks; a tap while locked unlocks.
        press(state, KeyboardState.CODE_SHIFT);
        assertEquals("locked", actions.shown);
        state.onCodeInput('A', 0, 0);
        state.onUpdateShiftState(0, 0);
        assertEquals("locked", actions.shown);
        press(state, KeyboardState.CODE_SHIFT);
        assertEquals("alphabet", actions.shown);
        // After the timeout a second tap just unshifts.
        press(state, KeyboardState.CODE_SHIFT);
        actions.inDoubleTapTimeout = false;
        press(state, KeyboardState.CODE_SHIFT);
        assertEquals("alphabet", actions.shown);
    }

    @Test
    public void modeKeysSwitchBetweenAlphabetSymbolsAndDigitsAndStateIsRestored() {
        final Actions actions = new Actions();
        final KeyboardState state = new KeyboardState(actions);
        state.onLoadKeyboard(0, 0);
        press(state, KeyboardState.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals("symbols", actions.shown);
        assertFalse(state.isAlphabetMode());
        press(state, KeyboardState.CODE_SHIFT);
        assertEquals("symbolsShifted", actions.shown);
        state.onSaveKeyboardState();
        state.onLoadKeyboard(1, 0);
        assertEquals("symbolsShifted", actions.shown);
        press(state, KeyboardState.CODE_SWITCH_ALPHA_SYMBOL);
        assertTrue(state.isAlphabetMode());
        press(state, KeyboardState.CODE_SWITCH_DIGITAL);
        assertEquals("digital", actions.shown);
        press(state, KeyboardState.CODE_SWITCH_DIGITAL);
        assertEquals("alphabet", actions.shown);
    }
}
