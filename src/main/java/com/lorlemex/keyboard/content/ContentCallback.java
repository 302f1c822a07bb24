/*
 * Callback contract for reporting chosen text or a cancelled choice.
 */
package com.lorlemex.keyboard.content;

public interface ContentCallback {
    void onTextSelected(CharSequence text);
    void onCancel();
}
