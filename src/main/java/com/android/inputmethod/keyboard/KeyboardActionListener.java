package com.android.inputmethod.keyboard;

/**
 * Receives what the keyboard's keys and panels input: key presses and releases, key codes, text
 * and emojis, and the cancelling of input.
 */
public interface KeyboardActionListener {
    /**
     * A key is pressed down.
     *
     * @param primaryCode the code of the key
     * @param repeatCount how many times the key has repeated, 0 for the first press
     * @param isSinglePointer whether only one finger is on the keyboard
     */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    /**
     * A key is released.
     *
     * @param primaryCode the code of the key
     * @param withSliding whether the finger slid onto another key before it was lifted
     * @param keyIndex the index of the key, or 0
     */
    void onReleaseKey(int primaryCode, boolean withSliding, int keyIndex);

    /**
     * A key sends its code.
     *
     * @param primaryCode the code of the key
     * @param x the x of the touch, or -1 when not known
     * @param y the y of the touch, or -1 when not known
     * @param isKeyRepeat whether this comes from holding the key down
     * @param keyIndex the index of the key, or -1
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int keyIndex);

    /** A key sends its code, with no key index. */
    default void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        onCodeInput(primaryCode, x, y, isKeyRepeat, -1);
    }

    /**
     * Text is input, such as an emoji or a word from a panel.
     *
     * @param text the text
     * @param inputtedWith where the text comes from, 0 for a key or panel
     */
    void onTextInput(String text, int inputtedWith);

    /** An emoji is tapped in the emoji panel. */
    void onTapEmoji(String emoji);

    /** The input in progress is cancelled. */
    void onCancelInput();
}
