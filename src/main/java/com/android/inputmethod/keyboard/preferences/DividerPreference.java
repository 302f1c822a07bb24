/*
 * Settings row drawn as a separator; it has a type and no title.
 */
package com.android.inputmethod.keyboard.preferences;

public class DividerPreference extends Preference {

    public DividerPreference(Type type) {
        super(type);
    }
}
