package com.android.inputmethod.keyboard;

import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;

/**
 * Keeps the indicator that offers to add the composed word to the dictionary in step with the
 * editor: it follows the cursor reports and is hidden on reset or in full screen mode.
 */
public class TextDecorator {
    /** Told when the user taps the indicator to add the composed word. */
    public interface Listener {
        void onClickComposingTextToAddToDictionary(String word);
    }

    private final Listener mListener;
    private TextDecoratorUiOperator mUiOperator;
    private CursorAnchorInfoCompatWrapper mCursorAnchorInfo;
    private boolean mIsFullScreenMode;

    public TextDecorator(final Listener listener) {
        mListener = listener;
    }

    public void setUiOperator(final TextDecoratorUiOperator uiOperator) {
        if (mUiOperator != null) {
            mUiOperator.disposeUi();
        }
        mUiOperator = uiOperator;
        if (mUiOperator != null) {
            mUiOperator.setOnClickListener(this::onClickIndicator);
        }
    }

    private void onClickIndicator() {
        if (mCursorAnchorInfo == null || mCursorAnchorInfo.getComposingText() == null) {
            return;
        }
        mListener.onClickComposingTextToAddToDictionary(mCursorAnchorInfo.getComposingText().toString());
    }

    public void reset() {
        mCursorAnchorInfo = null;
        if (mUiOperator != null) {
            mUiOperator.disposeUi();
        }
    }

    public void notifyFullScreenMode(final boolean fullScreenMode) {
        mIsFullScreenMode = fullScreenMode;
        if (mIsFullScreenMode && mUiOperator != null) {
            mUiOperator.disposeUi();
        }
    }

    /** Keeps the latest cursor report; with none, the indicator is hidden. */
    public void onUpdateCursorAnchorInfo(final CursorAnchorInfoCompatWrapper info) {
        mCursorAnchorInfo = info;
        if ((info == null || mIsFullScreenMode) && mUiOperator != null) {
            mUiOperator.disposeUi();
        }
    }
}
