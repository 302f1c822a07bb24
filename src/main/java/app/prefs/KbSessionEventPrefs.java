/*
 * Stores keyboard-session event settings and buffered event strings in a separate private
 * preferences store, reached through one lazily created singleton. Getters read with fixed
 * defaults. Every setter only stages a change in the shared static editor, so a batch of setters
 * must be followed by apply() or applyChanges() before the values are visible or persisted. Its
 * events key matches the one in FirebaseEventPrefs but lives in a different store, so the two
 * never collide.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class KbSessionEventPrefs {

    private static KbSessionEventPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private final String memoryBufferSizeKey = "KbSessionEventDataMemoryBufferSize";
    private final String uploadIntervalKey = "KbSessionEventUploadInterval";
    private final String forceUploadIntervalKey = "KbSessionForceUploadInterval";
    private final String lastUploadedForceEventTimeKey = "lastUploadedForceEventTime";
    private final String uploadMaxFilesKey = "KbSessionEventUploadMaxFiles";
    private final String toBeUploadedEventsKey = "tobeUploadevents";
    private final String eventsCountKey = "eventscount";
    private final String maxEventFlushCountKey = "max_event_flush_count";
    private final String eventsKey = "events";

    @SuppressLint("CommitPrefEdits")
    private KbSessionEventPrefs() {
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_kb_session_event_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized KbSessionEventPrefs getInstance() {
        if (instance == null) {
            instance = new KbSessionEventPrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("KBSessionPref", "EventPrefs apply");
            editor.apply();
        }
    }

    public int getEventsCount() {
        return preferences.getInt(eventsCountKey, 0);
    }

    public void setEventsCount(int eventsCount) {
        editor.putInt(eventsCountKey, eventsCount);
    }

    public String getEvents() {
        // Both event fields are kept as raw strings and come back as the empty string when nothing
        // has been stored; parsing is left to callers.
        return preferences.getString(eventsKey, "");
    }

    public void setEvents(String events) {
        editor.putString(eventsKey, events);
    }

    public int getUploadMaxFiles() {
        // Defaults when unset: 30 here, 900 for both upload intervals, 6 for the memory buffer and
        // 5 for the flush count. Any stored value, even 0, replaces the default.
        return preferences.getInt(uploadMaxFilesKey, 30);
    }

    public void setUploadMaxFiles(int uploadMaxFiles) {
        editor.putInt(uploadMaxFilesKey, uploadMaxFiles);
    }

    public int getForceUploadInterval() {
        return preferences.getInt(forceUploadIntervalKey, 900);
    }

    public void setForceUploadInterval(int forceUploadInterval) {
        editor.putInt(forceUploadIntervalKey, forceUploadInterval);
    }

    public int getMemoryBufferSize() {
        return preferences.getInt(memoryBufferSizeKey, 6);
    }

    public void setMemoryBufferSize(int memoryBufferSize) {
        editor.putInt(memoryBufferSizeKey, memoryBufferSize);
    }

    public int getUploadInterval() {
        return preferences.getInt(uploadIntervalKey, 900);
    }

    public void setUploadInterval(int uploadInterval) {
        editor.putInt(uploadIntervalKey, uploadInterval);
    }

    public Long getLastUploadedForceEventTime() {
        // Returns -1 when no time has been stored, so a negative value means no forced upload has
        // been recorded; the primitive long is boxed into the Long return type.
        return preferences.getLong(lastUploadedForceEventTimeKey, -1);
    }

    public void setLastUploadedForceEventTime(long lastUploadedForceEventTime) {
        editor.putLong(lastUploadedForceEventTimeKey, lastUploadedForceEventTime);
    }

    public int getMaxEventFlushCount() {
        return preferences.getInt(maxEventFlushCountKey, 5);
    }

    public void setMaxEventFlushCount(int maxEventFlushCount) {
        editor.putInt(maxEventFlushCountKey, maxEventFlushCount);
    }

    public String getToBeUploadedEvents() {
        return preferences.getString(toBeUploadedEventsKey, "");
    }

    public void setToBeUploadedEvents(String toBeUploadedEvents) {
        editor.putString(toBeUploadedEventsKey, toBeUploadedEvents);
    }

    /**
     * Same effect as apply(): commits every change staged by any setter since the last commit.
     */
    public void applyChanges() {
        apply();
    }
}
