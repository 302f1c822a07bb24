/*
 * On each broadcast, builds text naming the intent's action and package and, when extras exist,
 * the "Original" and "Current" input method strings.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class KeyboardSwitchBroadcastReceiver extends BroadcastReceiver {

    public KeyboardSwitchBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder().append("MINT_KEYBOARD_SWITCHED_INTENT_ACTION :-   ").append(intent.getAction());
        new StringBuilder().append("MINT_KEYBOARD_SWITCHED_INTENT_PACKAGE :-   ").append(intent.getPackage());
        Bundle extra = intent.getExtras();
        // getExtras returns null for an intent without extras, so the extra lookups are skipped
        // then.
        if (extra != null) {
            // Either string is null when its key is absent from the bundle.
            String originalIME = extra.getString("Original");
            String currentIME = extra.getString("Current");
            new StringBuilder().append("onReceive:  originalIME :- ").append(originalIME).append("  currentIME :- ")
                    .append(currentIME);
        }
    }
}
