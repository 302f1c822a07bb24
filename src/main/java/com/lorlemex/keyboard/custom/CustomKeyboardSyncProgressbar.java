package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown on a sync row while a sync runs.
 */
public class CustomKeyboardSyncProgressbar extends ProgressBar {

    public CustomKeyboardSyncProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
