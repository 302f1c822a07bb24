package com.android.inputmethod.keyboard;

import java.util.List;

/**
 * The keys of a keyboard in reading order with the size of the area they fill, as the layout
 * loaders and the suggestion code read them.
 */
public class LayoutDimensionsInfo {
    private final int mKeyboardWidth;
    private final int mKeyboardHeight;
    private final List<Key> mSortedKeys;

    public LayoutDimensionsInfo(final int keyboardWidth, final int keyboardHeight,
                                final List<Key> sortedKeys) {
        mKeyboardWidth = keyboardWidth;
        mKeyboardHeight = keyboardHeight;
        mSortedKeys = sortedKeys;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    public int getKeyboardWidth() {
        return mKeyboardWidth;
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }
}
