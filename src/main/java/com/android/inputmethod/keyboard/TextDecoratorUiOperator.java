package com.android.inputmethod.keyboard;

/**
 * The view that shows the "add to dictionary" indicator next to the text being composed.
 */
public interface TextDecoratorUiOperator {
    /** Hides the indicator. */
    void disposeUi();

    /** Sets what a tap on the indicator does. */
    void setOnClickListener(Runnable listener);
}
