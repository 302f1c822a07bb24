/*
 * Receives a selection change as new start and end, then old.
 */
package com.lorlemex.keyboard.custom.editext.customedittext;

public interface SelectionUpdateListener {
    void onSelectionUpdate(int newSelectionStart, int newSelectionEnd, int oldSelectionStart, int oldSelectionEnd);
}
