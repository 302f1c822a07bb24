package com.android.inputmethod.indic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.services.BobbleKeyboardService;

/**
 * On a debug broadcast, writes the words of the named dictionary to the log.
 */
public class DictionaryDumpBroadcastReceiver extends BroadcastReceiver {
    public static final String DICTIONARY_DUMP_INTENT_ACTION = "com.lorlemex.keyboard.DICT_DUMP";
    public static final String DICTIONARY_NAME_KEY = "dictName";

    private final BobbleKeyboardService mLatinIme;

    public DictionaryDumpBroadcastReceiver(final BobbleKeyboardService latinIme) {
        mLatinIme = latinIme;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!DICTIONARY_DUMP_INTENT_ACTION.equals(intent.getAction())) {
            return;
        }
        final String dictName = intent.getStringExtra(DICTIONARY_NAME_KEY);
        if (dictName == null) {
            return;
        }
        mLatinIme.getDictionaryFacilitator().dumpDictionaryForDebug(dictName);
    }
}
