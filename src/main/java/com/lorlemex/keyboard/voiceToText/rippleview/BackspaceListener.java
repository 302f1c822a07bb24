package com.lorlemex.keyboard.voiceToText.rippleview;

import android.view.View;

/**
 * Told when the panel's backspace key is pressed and released.
 */
public interface BackspaceListener {

    void onKeyDown(View view);

    void onKeyUp();
}
