package com.android.inputmethod.indic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.File;
import java.util.Locale;

/**
 * The names of the user's contacts, each part of a name as a word, read from the contacts when
 * the keyboard may read them.
 */
public class ContactsBinaryDictionary extends ExpandableBinaryDictionary {
    private static final String NAME = "contacts";
    private static final int FREQUENCY_FOR_CONTACTS = 40;

    protected ContactsBinaryDictionary(final Context context, final Locale locale,
            final File dictFile, final String name) {
        super(context, getDictName(name, locale, dictFile), locale, "contacts", dictFile);
    }

    public static ContactsBinaryDictionary getDictionary(final Context context, final Locale locale,
            final File dictFile, final String dictNamePrefix) {
        return new ContactsBinaryDictionary(context, locale, dictFile,
                (dictNamePrefix == null ? "" : dictNamePrefix) + NAME);
    }

    @Override
    protected void loadInitialContentsLocked() {
        if (mContext == null || mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                final String name = cursor.getString(0);
                if (name == null) continue;
                for (final String part : name.trim().split("\\s+")) {
                    if (part.length() > 1) {
                        addUnigramLocked(part, FREQUENCY_FOR_CONTACTS, false, false, 0);
                    }
                }
            }
        } catch (SecurityException e) {
            // permission withdrawn meanwhile
        }
    }
}
