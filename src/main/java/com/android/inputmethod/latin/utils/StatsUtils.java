package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.android.inputmethod.indic.settings.SettingsValues;

/**
 * Hooks for usage statistics at the keyboard's start and end; no statistics are collected.
 */
public final class StatsUtils {
    private StatsUtils() {
    }

    public static void init(final Context context) {
    }

    public static void onCreate(final SettingsValues settingsValues) {
    }

    public static void onDestroy() {
    }
}
