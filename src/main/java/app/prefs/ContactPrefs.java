/*
 * Persists contact lists and contact-sync settings in a protected preference file through a
 * synchronized, lazily created singleton. The private constructor fills the static preference and
 * editor fields once. Getters read straight from the file, while setters only stage values on the
 * shared editor, so nothing is stored until applyChanges is called. Contact lists are kept per
 * type as a JSON array of strings, under a key built from the type name.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.List;

public class ContactPrefs {

    private static final Gson gson = new Gson();
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ContactPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private ContactPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "bobble_contacts", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized ContactPrefs getInstance() {
        if (instance == null) {
            instance = new ContactPrefs();
        }

        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Parses the stored JSON array. When the key is absent the default is an empty string, which
     * Gson turns into null, so callers get a fresh empty list instead of null.
     */
    public List<String> getContacts(String sharePref) {
        List<String> contacts = gson.fromJson(getContactsJson(sharePref), new TypeToken<List<String>>() {
        }.getType());
        return contacts == null ? new ArrayList<>() : contacts;
    }

    /**
     * The type is appended as is: for type work this reads the key allContactsOfType_work.
     */
    private String getContactsJson(String sharePref) {
        return prefs.getString("allContactsOfType_" + sharePref, "");
    }

    public boolean isContactPermissionGranted() {
        return prefs.getBoolean("contact_permission_result", false);
    }

    public long getContactSyncedTimeInterval() {
        return prefs.getLong("contact_synced_time_interval", 172800L);
    }

    public long getContactSyncedTimeStamp() {
        return prefs.getLong("contact_synced_time_stamp", 0L);
    }

    /**
     * A null list is ignored, leaving the previously staged or stored value untouched.
     */
    public void setContacts(String sharePref, List<String> contacts) {
        if (contacts != null) {
            editor.putString("allContactsOfType_" + sharePref, gson.toJson(contacts));
        }
    }

    public void setContactPermissionResult(boolean result) {

        editor.putBoolean("contact_permission_result", result);
    }

    public void setContactSyncedTimeInterval(long timeInterval) {

        editor.putLong("contact_synced_time_interval", timeInterval);
    }

    public void setContactSyncedTimeStamp(long timeStamp) {

        editor.putLong("contact_synced_time_stamp", timeStamp);
    }
}
