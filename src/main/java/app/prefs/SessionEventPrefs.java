/*
 * Holds the event upload state: a string of pending events, a separate string of events queued for
 * upload, an event count, the last upload time, and remotely set limits for upload interval, files
 * per upload and in-memory buffer size. It uses the same singleton, static SharedPreferences and
 * shared Editor pattern. Setters only stage, and applyChanges or apply writes the staged values.
 * The later methods are alias names over the same keys.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.util3.Logger;
import com.lorlemex.keyboard.BobbleApp;

@SuppressLint("CommitPrefEdits")
public class SessionEventPrefs {

    private static SessionEventPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * These key strings are stored exactly as written in the file; changing any of them would
     * leave existing values unreachable under the old key.
     */
    private final String uploadIntervalKey = "eventupladInterval";
    private final String eventsKey = "events";
    private final String toBeUploadedKey = "tobeUploadevents";
    private final String eventsCountKey = "eventscount";
    private final String bufferSizeKey = "eventDataMemoryBufferSize";
    private final String maxFileKey = "eventUploadMaxFile";
    private final String lastUploadedKey = "lastUploadedEventTime";

    private SessionEventPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_event_session_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SessionEventPrefs getInstance() {
        if (instance == null) {
            instance = new SessionEventPrefs();
        }
        return instance;
    }

    public void applyChanges() {
        if (null != editor) {
            Logger.logTagged("SessionEventsPref", "EventPrefs apply");
            editor.apply();
        }
    }

    //Event sync
    public Long getLastUploadedEventTime() {
        // -1 marks that no upload time has been stored; the result is a boxed Long.
        return  prefs.getLong(lastUploadedKey, -1L);
    }
    //Event sync
    public void setLastUploadedEventTime(long value) {
        editor.putLong(lastUploadedKey, value);
    }

    /**
     * Defaults to 900 when unset; getUploadIntervalSeconds returns the same value.
     */
    public long getEventUploadInterval() {
        return prefs.getLong(uploadIntervalKey, 900L);
    }

    public void setEventUploadInterval(long interval) {
        editor.putLong(uploadIntervalKey, interval);
    }

    public int getEventUploadMaxFile() {
        return prefs.getInt(maxFileKey, 5);
    }

    /**
     * A null maxFile throws NullPointerException when unboxed for putInt;
     * setEventDataMemoryBufferSize behaves the same.
     */
    public void setEventUploadMaxFile(Integer maxFile) {
        editor.putInt(maxFileKey, maxFile);
    }

    // get events
    public String getEvents() {
        return prefs.getString(eventsKey, "");
    }

    public void setEvents(String events) {
        editor.putString(eventsKey, events);
    }

    /**
     * The upload queue is kept under its own key, separate from the pending events string.
     */
    public String getToBeUploadedEvents() {
        return prefs.getString(toBeUploadedKey, "");
    }

    public void setToBeUploadedEvents(String events) {
        editor.putString(toBeUploadedKey, events);
    }

    public int getEventsCount() {
        return prefs.getInt(eventsCountKey, 0);
    }

    public void setEventsCount(int count) {
        editor.putInt(eventsCountKey, count);
    }

    /**
     * Defaults to 200 when unset; getMaxEventCount returns this same value.
     */
    public int getEventDataMemoryBufferSize() {
        return prefs.getInt(bufferSizeKey, 200);
    }

    public void setEventDataMemoryBufferSize(Integer bufferLimit) {
        editor.putInt(bufferSizeKey, bufferLimit);
    }

    /**
     * Alias for applyChanges, so it persists every edit staged on the shared editor.
     */
    public void apply() {
        applyChanges();
    }

    public int getEventCount() {
        return getEventsCount();
    }

    public void setEventCount(int count) {
        setEventsCount(count);
    }

    /**
     * Unboxes the stored Long and returns -1 when no upload time has been stored.
     */
    public long getLastUploadTime() {
        return getLastUploadedEventTime();
    }

    public void setLastUploadTime(long time) {
        setLastUploadedEventTime(time);
    }

    public int getMaxEventCount() {
        return getEventDataMemoryBufferSize();
    }

    public int getMaxFilesPerUpload() {
        return getEventUploadMaxFile();
    }

    public String getUploadEvents() {
        return getToBeUploadedEvents();
    }

    public void setUploadEvents(String events) {
        setToBeUploadedEvents(events);
    }

    public long getUploadIntervalSeconds() {
        return getEventUploadInterval();
    }
}
