/*
 * Keeps clipboard feature settings in a private preference file that is opened once, through a
 * lazily created singleton. Reads go straight to the stored preferences, while each setter only
 * stages its change on one shared editor, so nothing is saved until apply() is called. The most
 * recent clip is stored with a one-character flag added at its end: saving adds the inactive
 * suffix, and markRecentUsed swaps it for the active one.
 */
package app.clipboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class ClipboardPrefs {
    private static ClipboardPrefs instance;
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    private static String RECENT_CLIPBOARD_KEY = "recent_clipboard";
    private static String CLIPBOARD_ENABLED_KEY = "clipboard_enabled";
    private static String UNPINNED_CLIPS_EXPIRY_KEY = "keyboardUnpinnedClipsExpiryTime";
    private static String LANDING_TAB_KEY = "keyboardClipboardScreenLandingTab";
    private static String CLIP_EVENT_FIRED_KEY = "is_clipboard_event_fired";
    public static String ACTIVE_SUFFIX = "1";
    private static String INACTIVE_SUFFIX = "0";

    @SuppressLint("CommitPrefEdits")
    private ClipboardPrefs() {
        pref = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_clipboard_prefs", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance, and with it a single
     * shared editor.
     */
    public static synchronized ClipboardPrefs getInstance() {
        if (instance == null) {
            instance = new ClipboardPrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("ClipboardPrefs", "ClipboardPrefs apply");
            editor.apply();
        }
    }

    /**
     * Replaces the last character of the stored clip with ACTIVE_SUFFIX, so "hello0" becomes
     * "hello1"; an empty or missing value is left alone. It reads the stored preferences, so a
     * save still staged in the editor is only seen after apply() has run, and the new value is
     * itself only staged.
     */
    public void markRecentUsed() {
        try {
            String text = pref.getString(RECENT_CLIPBOARD_KEY, "");
            if (text.length() > 0) {
                String activeText = text.substring(0, text.length() - 1) + ACTIVE_SUFFIX;
                editor.putString(RECENT_CLIPBOARD_KEY, activeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The returned value still carries its trailing flag character, and is empty when nothing has
     * been saved.
     */
    public String getRecentClipboard() {
        return pref.getString(RECENT_CLIPBOARD_KEY, "");
    }

    public String getLandingTab() {
        return pref.getString(LANDING_TAB_KEY, "clips");
    }

    public int getExpiryTime() {
        return pref.getInt(UNPINNED_CLIPS_EXPIRY_KEY, 3600);
    }

    public boolean isClipboardEnabled() {
        return pref.getBoolean(CLIPBOARD_ENABLED_KEY, true);
    }

    /**
     * Each text has its own key, made of CLIP_EVENT_FIRED_KEY, "_" and the text, so this flag is
     * tracked per string.
     */
    public boolean isClipboardEventFired(String text) {
        return pref.getBoolean(CLIP_EVENT_FIRED_KEY + "_" + text, false);
    }

    public void saveRecentClipboard(String value) {
        editor.putString(RECENT_CLIPBOARD_KEY, value + INACTIVE_SUFFIX);
    }

    public void setClipboardEnabled(Boolean value) {
        editor.putBoolean(CLIPBOARD_ENABLED_KEY, value);
    }

    public void markClipboardEventFired(String event) {
        editor.putBoolean(CLIP_EVENT_FIRED_KEY + "_" + event, true);
    }

    public void setLandingTab(String value) {
        editor.putString(LANDING_TAB_KEY, value);
    }

    public void setExpiryTime(int value) {
        editor.putInt(UNPINNED_CLIPS_EXPIRY_KEY, value);
    }
}
