/*
 * Section header row in the settings list, holding only a type and title.
 */
package com.android.inputmethod.keyboard.preferences;

public class CategoryPreference extends Preference {

    public CategoryPreference(Preference.Type type, String title) {
        super(type, title);
    }
}
