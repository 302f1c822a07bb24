/*
 * Settings row with a type and no title.
 */
package com.android.inputmethod.keyboard.preferences;

public class UserLogoutPreference extends Preference {

    public UserLogoutPreference(Type type) {
        super(type);
    }
}
