/*
 * Settings row for a bounded integer. Min, max and current values are set at construction, and
 * only the current value can change later.
 */
package com.android.inputmethod.keyboard.preferences;

public class CustomVibrationPreference extends Preference {
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;


    /**
     * Values are stored as given. Nothing checks that minvalue ≤ currentValue ≤ maxValue.
     */
    public CustomVibrationPreference(Type type, String title, int minvalue, int maxValue, int currentValue) {
        super(type, title);
        mMinValue = minvalue;
        mMaxValue = maxValue;
        mCurrentValue = currentValue;

    }

    public int getCurrentValue() {
        return mCurrentValue;
    }


    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }


    /**
     * Stores the value without clamping it to the min–max range.
     */
    public void setCurrentValue(int currentValue) {
        this.mCurrentValue = currentValue;

    }
}
