/*
 * Holds one dictionary entry, a word and its shortcut, together with a checked flag that
 * setChecked changes without touching the text.
 */
package com.lorlemex.keyboard.model;

public class DictionaryWordsModel {
    private String word;
    private String shortcut;
    private boolean isChecked;

    /**
     * All three values are given at construction, but nothing checks them, so word and shortcut
     * may still be null.
     */
    public DictionaryWordsModel(String word, String shortcut, boolean isChecked) {
        this.word = word;
        this.shortcut = shortcut;
        this.isChecked = isChecked;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getWord() {
        return word;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
