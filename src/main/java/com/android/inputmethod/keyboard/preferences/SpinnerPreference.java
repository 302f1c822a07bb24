/*
 * Settings row offering a choice from a list. Stored values and their display labels are parallel
 * arrays, and an index marks the chosen entry. Rows start enabled and can be turned off through
 * setEnabled.
 */
package com.android.inputmethod.keyboard.preferences;

public class SpinnerPreference extends Preference {

    public String[] mEntryValues;
    public String[] mDisplayValues;
    private int mSelectedPosition;
    private boolean mIsEnabled;


    /**
     * Uses the same array for display labels as for stored values, so each label equals its value.
     */
    public SpinnerPreference(Type type, String title, String[] entryValues, int selectPosition) {
        super(type, title);
        mEntryValues = entryValues;
        mSelectedPosition = selectPosition;
        mDisplayValues = mEntryValues;
        mIsEnabled = true;
    }

    /**
     * displayValues should match entryValues index for index, since one selected position indexes
     * both. The arrays' lengths are not compared.
     */
    public SpinnerPreference(Type type, String title, String[] entryValues, String[] displayValues, int selectPosition) {
        super(type, title);
        mEntryValues = entryValues;
        mSelectedPosition = selectPosition;
        mDisplayValues = displayValues;
        mIsEnabled = true;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }


    /**
     * The index is stored without a bounds check against either array.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }
}
