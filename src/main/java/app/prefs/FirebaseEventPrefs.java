/*
 * Buffers log events as a JSON list in a private preferences store and moves them to a file in the
 * app's private directory once the buffer grows past 100. addEvent appends to the stored list and
 * then either rewrites it or hands it to writeEventsAsync, which merges it with the file's
 * contents on an IO thread and reports back on the main thread. getAllEvents drains both places,
 * returning preference events before file events and then emptying each. One shared editor serves
 * all calls, and flushAllowed stops a second spill from starting while one is running.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.events.LogEvent;
import io.reactivex.schedulers.Schedulers;
import app.threading.MainThreadScheduler;
import app.util3.AppConstants;
import app.util3.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FirebaseEventPrefs {

    private static FirebaseEventPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Cleared when a spill starts and set again when the write finishes; while it is false,
     * addEvent keeps every event in preferences.
     */
    private boolean flushAllowed = true;
    private final String eventsKey = "events";
    private long sessionStartTime;

    @SuppressLint("CommitPrefEdits")
    private FirebaseEventPrefs() {
        sessionStartTime = System.currentTimeMillis();
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_firebase_event_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized FirebaseEventPrefs getInstance() {
        if (instance == null) {
            instance = new FirebaseEventPrefs();
        }
        return instance;
    }

    /**
     * Returns true once the merged list has been written as the list's toString() text. An
     * IOException while writing is rethrown as a plain Exception, and one from opening the writer
     * propagates unchanged, so either reaches the observer's onError. The passed list is extended
     * in place, with the file's events appended after the new ones.
     */
    private Boolean writeEventsToFile(List<LogEvent> events) throws Exception {
        boolean isSaved;
        String path = AppPrefs.getInstance().getAppPrivateDirectory();
        File file = new File(path + "/" + AppConstants.jsonFileName);
        // stored events are read before the writer truncates the file
        List<LogEvent> storedEvents = readEventsFromFile(BobbleApp.getInstance());
        FileWriter writer = new FileWriter(file);
        try {
            events.addAll(storedEvents);
            writer.write(events.toString());
            isSaved = true;
        } catch (IOException e) {
            isSaved = false;
            throw new Exception("FirebaseEventsPrefs.java: Error in writing events in file.");
        } finally {
            writer.flush();
            writer.close();
        }
        return isSaved;
    }

    public void addEvent(LogEvent event) {

        List<LogEvent> events = getEventsFromPrefs();
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);

        // The 101st event sends the whole list to the file write. The prefs copy is cleared when
        // the write starts and restored if it fails.
        if (events.size() > 100 && flushAllowed) {
            flushAllowed = false;
            // A copy is taken before the write because writeEventsToFile appends the file's events
            // to events; onError restores this copy, not the merged list.
            final List<LogEvent> flushed = new ArrayList<>(events);
            clearEvents();
            writeEventsAsync(BobbleApp.getInstance(), events).subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Boolean isSaved) {
                    if (isSaved) {
                        flushAllowed = true;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Events added while the write was running sit in preferences, so they are
                    // appended after the restored batch instead of being overwritten.
                    List<LogEvent> pending = getEventsFromPrefs();
                    if (pending != null) {
                        flushed.addAll(pending);
                    }
                    editor.putString(eventsKey, BobbleApp.getInstance().getGson().toJson(flushed));
                    apply();
                    flushAllowed = true;
                    e.printStackTrace();
                }
            });
        } else {
            try {
                // With the default limit of 100, reaching 101 events while a spill is running
                // clears the whole list, including the event just added. A lower limit such as 50
                // clears at 51 without any spill, and a failure reading the limit only skips this
                // check.
                if (events.size() > UserPrefs.getInstance().getFirebaseEventPrefMaxWriteLimit()) {
                    events.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = BobbleApp.getInstance().getGson();
            editor.putString(eventsKey, gson.toJson(events));
            apply();
        }
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("FirebaseEventsPref", "EventPrefs apply");
            editor.apply();
        }
    }

    public void clearEvents() {
        List<LogEvent> events = new ArrayList<>();
        Gson gson = BobbleApp.getInstance().getGson();
        editor.putString(eventsKey, events.toString());
        apply();
    }

    public void deleteEventsFile() {
        String path = AppPrefs.getInstance().getAppPrivateDirectory();
        File file = new File(path + "/" + AppConstants.jsonFileName);
        file.delete();
    }

    public List<LogEvent> getEventsFromPrefs() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type type = new TypeToken<List<LogEvent>>() {
        }.getType();
        // Callers must handle null: an absent key yields the empty string, which Gson parses to
        // null, and addEvent replaces that with a new list.
        List<LogEvent> events = gson.fromJson(getEventsJson(), type);
        return events;
    }

    public List<LogEvent> readEventsFromFile(Context context) {
        try {
            String path = AppPrefs.getInstance().getAppPrivateDirectory();
            File file = new File(path + "/" + AppConstants.jsonFileName);
            FileInputStream inputStream = new FileInputStream(file);
            // available() is taken as the whole file length and read in one call; any IOException,
            // including a missing file, falls through to an empty list.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String bundlesString = new String(buffer);
            return BobbleApp.getInstance().getGson().fromJson(bundlesString, new TypeToken<List<LogEvent>>() {
            }.getType());
        } catch (IOException e) {
            String errorMessage = "Error in Reading: " + e.getLocalizedMessage();
        }
        return new ArrayList<>();
    }

    public List<LogEvent> getAllEvents() {
        List<LogEvent> events = new ArrayList<>();

        Gson gson = BobbleApp.getInstance().getGson();
        Type type = new TypeToken<List<LogEvent>>() {
        }.getType();
        List<LogEvent> eventsFromPref = gson.fromJson(getEventsJson(), type);
        if (eventsFromPref != null) {
            events.addAll(eventsFromPref);
        }

        List<LogEvent> eventsFromFile = readEventsFromFile(BobbleApp.getInstance());
        events.addAll(eventsFromFile);

        // Both stores are emptied after reading, so a second call with nothing added in between
        // returns an empty list.
        clearEvents();
        deleteEventsFile();

        return events;
    }

    public Single<Boolean> writeEventsAsync(Context context, List<LogEvent> events) {
        // The file work runs on the IO scheduler and the observer runs on the main scheduler, so
        // addEvent's callbacks update flushAllowed and the editor on the main thread.
        return Single.fromCallable(() -> writeEventsToFile(events)).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler());
    }

    private String getEventsJson() {
        return preferences.getString(eventsKey, "");
    }

    public List<LogEvent> getPendingEvents() {
        return getAllEvents();
    }

    public void clearPendingEvents() {
        clearEvents();
    }
}
