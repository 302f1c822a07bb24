package com.android.inputmethod.latin.emoji;

/**
 * How often an emoji was used, and when it was last used (its order among the recent ones).
 */
public class EmojiInfo {
    private int mFrequency;
    private long mOrder;

    public EmojiInfo(int frequency, long order) {
        mFrequency = frequency;
        mOrder = order;
    }

    public int getmFrequency() {
        return mFrequency;
    }

    public long getmOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        return "EmojiInfo{mFrequency=" + mFrequency + ", mOrder=" + mOrder + "}";
    }
}
