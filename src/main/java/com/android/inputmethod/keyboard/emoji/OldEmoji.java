package com.android.inputmethod.keyboard.emoji;

/**
 * A recent emoji as the oldest versions stored it: only its label, read back from JSON.
 */
public class OldEmoji {
    private String label;

    public OldEmoji(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
