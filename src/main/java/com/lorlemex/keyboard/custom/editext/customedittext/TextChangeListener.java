/*
 * Called with the same text and buffer type given to setText.
 */
package com.lorlemex.keyboard.custom.editext.customedittext;

import android.widget.TextView;

public interface TextChangeListener {
    void onTextChange(CharSequence text, TextView.BufferType type);
}
