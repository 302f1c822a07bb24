/*
 * Settings row for a sync option that holds a title and one boolean default, which can be changed
 * later.
 */
package com.android.inputmethod.keyboard.preferences;

public class SyncPreference extends Preference {

    protected boolean mDefaultValue;


    /**
     * The stored default is returned unchanged by getDefaultValue until setDefaultValue replaces
     * it.
     */
    public SyncPreference(Type type, String title, boolean defaultValue) {
        super(type, title);
        mDefaultValue = defaultValue;
    }


    public boolean getDefaultValue() {
        return mDefaultValue;
    }


    public void setDefaultValue(boolean defaultValue) {
        this.mDefaultValue = defaultValue;
    }
}
