package com.lorlemex.keyboard.activities;

import android.app.Activity;
import android.os.Bundle;

import popup.ToastPopupFragment;

/**
 * Opened by KeyboardEducationActivity over the system keyboard settings, a moment after it opens
 * them: it hosts ToastPopupFragment, the popup that shows how to turn the keyboard on. A tap on the
 * popup closes it, and the caller's NO_HISTORY flag keeps it out of the back stack.
 */
public class DefaultKeyboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new ToastPopupFragment()).commit();
        }
    }
}
