package com.xiaomi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.GlobalHolder;

/**
 * One named SharedPreferences file of the ad SDK, opened with the application context.
 */
public class SharedPreferencesHelper {

    private static final String DEFAULT_NAME = "miadsdk_default";

    private final String name;

    public SharedPreferencesHelper(String name) {
        this.name = name;
    }

    public static String getDefaultName() {
        return DEFAULT_NAME;
    }

    private SharedPreferences prefs() {
        return GlobalHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
