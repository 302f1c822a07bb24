/*
 * Settings row with a type and no title.
 */
package com.android.inputmethod.keyboard.preferences;

public class VersionPreference extends Preference {
    public VersionPreference(Type type) {
        super(type);
    }
}
