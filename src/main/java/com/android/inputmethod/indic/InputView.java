package com.android.inputmethod.indic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the keyboard's window (the layout input_view): it holds the suggestion strip, the
 * keyboard and the panels shown in their place.
 */
public final class InputView extends FrameLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
