package com.android.inputmethod.keyboard.contactSync;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.prefs.ContactPrefs;

/**
 * Reads the names of the user's contacts and keeps them in the contact prefs, where contact
 * suggestions read them, and marks the time of the sync. Nothing is read without the contacts
 * permission.
 */
public class ContactSyncHelper {
    /** The prefs list that holds every contact name. */
    public static final String ALL_CONTACTS = "all";

    private final Context mContext;

    public ContactSyncHelper(Context context) {
        mContext = context;
    }

    public List<String> fetchContactNames() {
        final LinkedHashSet<String> names = new LinkedHashSet<>();
        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>(names);
        }
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME_PRIMARY}, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String name = cursor.getString(0);
                    if (name != null && !name.trim().isEmpty()) names.add(name.trim());
                }
            }
        }
        return new ArrayList<>(names);
    }

    public void fetchAndSyncContacts() {
        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final List<String> names = fetchContactNames();
        final ContactPrefs prefs = ContactPrefs.getInstance();
        prefs.setContacts(ALL_CONTACTS, names);
        prefs.setContactSyncedTimeStamp(System.currentTimeMillis());
        prefs.applyChanges();
    }
}
