/*
 * Stores four keyboard switches, for key border, key popup, keypress sound and top keys, each as a
 * String rather than a boolean, with a getter and setter per field.
 */
package com.lorlemex.keyboard.model;

public class KeyboardSettings {

    /**
     * Because every switch is text, callers must compare or parse the value, and a null string
     * means it was never set.
     */
    private String enableKeyboardKeyBorder;
    /**
     * Only this field is public, so code can write it directly without calling
     * setEnableKeyboardKeyPopup.
     */
    public String enableKeyboardKeyPopup;
    private String enableKeyboardKeypressSound;
    private String enableKeyboardTopKeys;

    public String getEnableKeyboardKeyBorder() {
        return enableKeyboardKeyBorder;
    }

    public String getEnableKeyboardKeyPopup() {
        return enableKeyboardKeyPopup;
    }

    public String getEnableKeyboardKeypressSound() {
        return enableKeyboardKeypressSound;
    }

    public String getEnableKeyboardTopKeys() {
        return enableKeyboardTopKeys;
    }

    public void setEnableKeyboardKeyBorder(String enableKeyboardKeyBorder) {
        this.enableKeyboardKeyBorder = enableKeyboardKeyBorder;
    }

    public void setEnableKeyboardKeyPopup(String enableKeyboardKeyPopup) {
        this.enableKeyboardKeyPopup = enableKeyboardKeyPopup;
    }

    public void setEnableKeyboardKeypressSound(String enableKeyboardKeypressSound) {
        this.enableKeyboardKeypressSound = enableKeyboardKeypressSound;
    }

    public void setEnableKeyboardTopKeys(String enableKeyboardTopKeys) {
        this.enableKeyboardTopKeys = enableKeyboardTopKeys;
    }
}
