/*
 * Settings row with a type and no title.
 */
package com.android.inputmethod.keyboard.preferences;

public class EventDebugPreference extends Preference {

    public EventDebugPreference(Type type) {
        super(type);
    }
}
