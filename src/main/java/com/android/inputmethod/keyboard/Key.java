package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

/**
 * One key of a {@link Keyboard}: its code, label and the rectangle it occupies in keyboard
 * coordinates (pixels from the top-left of the keyboard).
 */
public class Key {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_SYMBOL_SHIFT = -13;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';

    private final int mCode;
    private final String mLabel;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    /** Gap left free on each side of the drawn key, so that neighbouring keys do not touch. */
    private final int mHorizontalGap;

    public Key(final int code, final String label, final int x, final int y, final int width,
               final int height, final int horizontalGap) {
        mCode = code;
        mLabel = label;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mHorizontalGap = horizontalGap;
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getDrawX() {
        return mX + mHorizontalGap / 2;
    }

    public int getDrawWidth() {
        return mWidth - mHorizontalGap;
    }

    /** Keys that do not type a character: shift, delete, mode switches and the like. */
    public boolean isModifier() {
        return mCode < 0;
    }

    public boolean isShift() {
        return mCode == CODE_SHIFT;
    }

    public boolean isSpacebar() {
        return mCode == CODE_SPACE;
    }

    /** The enter key shows a custom action label (e.g. "Go", "Send") instead of an icon. */
    public boolean hasCustomActionLabel() {
        return mCode == CODE_ENTER && mLabel != null && mLabel.length() > 1;
    }

    /** Only the space and enter keys draw an image background that keeps its aspect ratio. */
    public boolean needsToKeepBackgroundAspectRatio(final int defaultLabelFlags) {
        return mCode == CODE_ENTER;
    }

    public final Drawable selectBackgroundDrawable(final Drawable keyBackground,
            final Drawable functionalKeyBackground, final Drawable spacebarBackground,
            final Drawable enterKeyBackground, final Drawable shiftKeyBackground,
            final Drawable symbolSwitchBackground, final Drawable deleteBackground) {
        switch (mCode) {
            case CODE_SPACE:
                return spacebarBackground;
            case CODE_ENTER:
                return enterKeyBackground;
            case CODE_SHIFT:
            case CODE_SYMBOL_SHIFT:
                return shiftKeyBackground;
            case CODE_SWITCH_ALPHA_SYMBOL:
                return symbolSwitchBackground;
            case CODE_DELETE:
                return deleteBackground;
            default:
                return isModifier() ? functionalKeyBackground : keyBackground;
        }
    }

    public boolean isOnKey(final int x, final int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    /** Squared distance from the point to the key's rectangle; 0 when the point is on the key. */
    public int squaredDistanceToEdge(final int x, final int y) {
        final int left = mX;
        final int right = mX + mWidth;
        final int top = mY;
        final int bottom = mY + mHeight;
        final int edgeX = x < left ? left : Math.min(x, right);
        final int edgeY = y < top ? top : Math.min(y, bottom);
        final int dx = x - edgeX;
        final int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    @Override
    public String toString() {
        return (mLabel != null ? mLabel : String.valueOf(mCode)) + "@" + mX + "," + mY;
    }
}
